/*
 * Maps two-letter country codes to English country names as a ListResourceBundle, with the same
 * codes as the German CountryNames.
 */
package app.i18n.countries;

import java.util.ListResourceBundle;

/**
 * This class contains all country names in English.
 */
public class EnglishNormalizerBase extends ListResourceBundle {

    static final Object[][] COUNTRIES = {
            { "AT", "Austria" }, 
            { "DE", "Germany" }, 
            { "BE", "Belgium" }, 
            { "CA", "Canada" },
            { "CH", "Switzerland" }, 
            { "CZ", "Czech Republic" }, 
            { "DK", "Denmark" }, 
            { "ES", "Spain" },
            { "FI", "Finland" }, 
            { "FR", "France" }, 
            { "GB", "Great Britain" }, 
            { "HU", "Hungary" },
            { "IE", "Ireland" }, 
            { "IT", "Italy" }, 
            { "LU", "Luxembourg" }, 
            { "NL", "Netherlands" },
            { "NO", "Norway" }, 
            { "PL", "Poland" }, 
            { "PT", "Portugal" }, 
            { "RO", "Romania" },
            { "RU", "Russia" }, 
            { "SE", "Sweden" }, 
            { "SK", "Slovakia" }, 
            { "US", "USA" }, 
    };

    @Override
    public Object[][] getContents() {
        return COUNTRIES;
    }

}
