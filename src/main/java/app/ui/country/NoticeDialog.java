/*
 * Turns the country dialog into a notice. The combo row is replaced by a read-only message, the
 * description shows a second fixed text, and checkInput accepts everything.
 */
package app.ui.country;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.JTextPane;

public class NoticeDialog extends CountryDialog {
	public NoticeDialog(ResourceBundle msgs, ResourceBundle fallbackMsgs) {
		super(msgs, fallbackMsgs, true, msgs.getString("B4"));
		setTitle(messages.getString("A2"));

		JTextPane noticeLabel = new JTextPane();
		noticeLabel.setEditable(false);
		noticeLabel.setEnabled(true);
		noticeLabel.setText(messages.getString("M2.1"));
		Dimension noticeSize = new Dimension(380, 50);
		noticeLabel.setMinimumSize(noticeSize);
		noticeLabel.setPreferredSize(noticeSize);
		noticeLabel.setMaximumSize(noticeSize);
		noticeLabel.setOpaque(false);
		noticeLabel.setFont(enableListCheck.getFont());

		// The labels and combos are removed, and the flow layout centres the single notice pane in
		// their place.
		topPanel.removeAll();
		topPanel.setLayout(new FlowLayout());
		topPanel.add(noticeLabel);
		topPanel.setBorder(null);

		descriptionPane.setText(messages.getString("M2.2"));
		// Disabling the pane keeps the user from changing the fixed description text.
		descriptionPane.setEnabled(false);

	}

	protected String checkInput() {
		// Returning null means OK fails only when the list check box is ticked with nothing
		// selected.
		return null;
	}
}
