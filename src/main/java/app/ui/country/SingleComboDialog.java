/*
 * Shows exactly one preset value in each combo box. Each setter replaces that combo's model with a
 * one-item list and sets its editability, overriding the false passed to the base constructor.
 */
package app.ui.country;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class SingleComboDialog extends CountryDialog {
	public SingleComboDialog(ResourceBundle msgs, ResourceBundle fallbackMsgs) {
		super(msgs, fallbackMsgs, false, msgs.getString("B3"));
		setTitle(messages.getString("A1.1"));
	}

	public void setPrimaryValue(String code, boolean isEditable) {
		Vector items = new Vector(1);
		items.add(code);
		primaryCombo.setModel(new DefaultComboBoxModel(items));
		primaryCombo.setEditable(isEditable);
	}

	public void setSecondaryValue(String isp, boolean isEditable) {
		Vector items = new Vector(1);
		items.add(isp);
		secondaryCombo.setModel(new DefaultComboBoxModel(items));
		secondaryCombo.setEditable(isEditable);
	}
}
