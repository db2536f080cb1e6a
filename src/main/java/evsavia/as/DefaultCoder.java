/*
 * Empty subclass of DefaultMessages that adds or overrides no members.
 */
package evsavia.as;

import app.i18n.messages.DefaultMessages;

public class DefaultCoder extends DefaultMessages {
}
