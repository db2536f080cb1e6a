/*
 * Maps two-letter country codes to German country names as a ListResourceBundle, so a code such as
 * "AT" can be shown by its name.
 */
package app.i18n.countries;

import java.util.ListResourceBundle;

/**
 * This class contains all country names in German.
 */
public class CountryNames extends ListResourceBundle {

    /**
     * Keys are uppercase ISO 3166-1 alpha-2 codes. A code outside these 24 makes the bundle lookup
     * throw MissingResourceException.
     */
    static final Object[][] COUNTRIES = {
            { "AT", "\u00D6sterreich" }, 
            { "DE", "Deutschland" }, 
            { "BE", "Belgien" }, 
            { "CA", "Kanada" },
            { "CH", "Schweiz" }, 
            { "CZ", "Tschechien" }, 
            { "DK", "D\u00E4nemark" }, 
            { "ES", "Spanien" },
            { "FI", "Finnland" }, 
            { "FR", "Frankreich" }, 
            { "GB", "Gro\u00DFbritanien" }, 
            { "HU", "Ungarn" },
            { "IE", "Irland" }, 
            { "IT", "Italien" }, 
            { "LU", "Luxemburg" }, 
            { "NL", "Niederland" },
            { "NO", "Norwegen" }, 
            { "PL", "Polen" }, 
            { "PT", "Portugal" }, 
            { "RO", "Rum\u00E4nien" },
            { "RU", "Ru\u00DFland" }, 
            { "SE", "Schweden" }, 
            { "SK", "Slowakei" }, 
            { "US", "USA" }, 
    };

    @Override
    public Object[][] getContents() {
        return COUNTRIES;
    }

}
