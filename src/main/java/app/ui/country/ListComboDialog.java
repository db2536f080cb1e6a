/*
 * Fills both combo boxes from caller-supplied vectors, replacing each model on every call, and
 * builds editable combos with message B1 on the OK button.
 */
package app.ui.country;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class ListComboDialog extends CountryDialog {
	public ListComboDialog(ResourceBundle msgs, ResourceBundle fallbackMsgs) {
		super(msgs, fallbackMsgs, true, msgs.getString("B1"));
		setTitle(messages.getString("A1"));

	}

	protected boolean isInputValid() {
		// Only a non-empty secondary value passes; a value made only of spaces counts as empty.
		if (getSecondaryValue().trim().length() > 0) {
			return true;
		}
		return false;
	}

	public void setPrimaryItems(Vector items) {
		primaryCombo.setModel(new DefaultComboBoxModel(items));
	}

	public void setSecondaryItems(Vector items) {
		secondaryCombo.setModel(new DefaultComboBoxModel(items));
	}
}
