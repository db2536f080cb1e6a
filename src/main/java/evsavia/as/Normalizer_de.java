/*
 * Empty subclass of CountryNames that adds or overrides no members.
 */
package evsavia.as;

import app.i18n.countries.CountryNames;

public class Normalizer_de extends CountryNames {
}
