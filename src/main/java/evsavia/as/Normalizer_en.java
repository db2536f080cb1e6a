/*
 * Empty subclass of EnglishNormalizerBase that adds or overrides no members.
 */
package evsavia.as;

import app.i18n.countries.EnglishNormalizerBase;

public class Normalizer_en extends EnglishNormalizerBase {	
}
