/*
 * Empty subclass of GermanMessages that adds or overrides no members.
 */
package evsavia.as;

import app.i18n.messages.GermanMessages;

public class DefaultCoder_de extends GermanMessages {
}
