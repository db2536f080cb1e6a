/*
 * Empty subclass of CountryNamesVariant that adds or overrides no members.
 */
package evsavia.as;

import app.i18n.countries.CountryNamesVariant;

public class Normalizer extends CountryNamesVariant {
}
