/*
 * Empty subclass of GermanMessages that adds or overrides no members.
 */
package evsavia.as;

import app.i18n.messages.GermanMessages;

public class GermanCoder extends GermanMessages {
}
