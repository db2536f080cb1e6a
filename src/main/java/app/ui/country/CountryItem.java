/*
 * Wraps a country code for display in a list. The name comes from its bundle, else the locale's
 * country name, else the code itself; equality uses the code, while ordering uses the displayed
 * name.
 */
package app.ui.country;

import java.util.Locale;
import java.util.ResourceBundle;

public class CountryItem implements Comparable {
	private String code;

	private ResourceBundle bundle;

	public String getCode() {
		return code;
	}

	public String toString() {
		String country = null;
		try {
			// A missing key or a null bundle throws here; the exception is swallowed so the locale
			// name is tried next.
			country = bundle.getString(code);
		} catch (Exception e) {
		}
		if (country == null)
			country = new Locale("", code)
					.getDisplayCountry();
		if (country == null)
			country = code;
		return country;
	}

	public boolean equals(Object obj) {
		try {
			// A null or non-CountryItem argument throws inside the try and yields false.
			if (getCode().equals(((CountryItem) obj).getCode())) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public int compareTo(Object obj) {
		return toString().compareTo(((CountryItem) obj).toString());
	}

	public CountryItem(String code, ResourceBundle bundle) {
		this.code = code;
		this.bundle = bundle;
	}
}
