package app.i18n.countries;

/**
 * Country names that are taken unchanged from {@link EnglishNormalizerBase}.
 */
public class CountryNamesVariant extends EnglishNormalizerBase {

}
