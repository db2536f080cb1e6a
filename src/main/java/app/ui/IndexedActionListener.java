/*
 * Remembers the popup and an index and forwards each action event with that index to
 * applyToSelection.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexedActionListener implements ActionListener {
    SelectionPopup owner;
    int index;

    IndexedActionListener(SelectionPopup owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        owner.applyToSelection(actionEvent, index);
    }
}
