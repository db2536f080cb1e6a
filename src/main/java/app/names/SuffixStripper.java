/*
 * Drops a trailing "in" only when value equals surName plus "in", ignoring case, so "Schmidtin"
 * with "Schmidt" gives "Schmidt".
 */
package app.names;

public class SuffixStripper {
	
	public String stripSuffix(String value, String surName) {
		if (value == null || surName == null)
			return value;
		
		if (value.equalsIgnoreCase(new StringBuffer(surName).append("in").toString()))
			return value.substring(0, value.length()-2);
		
		return value;
	}

}
