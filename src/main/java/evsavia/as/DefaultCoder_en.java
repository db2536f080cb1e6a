/*
 * Empty subclass of EnglishMessages that adds or overrides no members.
 */
package evsavia.as;

import app.i18n.messages.EnglishMessages;

public class DefaultCoder_en extends EnglishMessages {	
}
