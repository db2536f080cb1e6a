/*
 * Turns right-button presses on a SelectionPopup's list into selection changes and shows that
 * popup's menu near the pointer. It reads the owner's list and popupMenu fields and the shared
 * SelectionPopup.lastMenuItemY.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Mouse handler posts popup menus over the selection list (a JList)
 */
final class ListMouseHandler extends MouseAdapter   {
    final SelectionPopup owner;

    /** Creates a new instance of ListMouseHandler */
    ListMouseHandler(SelectionPopup owner) {
        super();
        this.owner = owner;
    }


    /** Called when a mouse button is pressed over the list; shows the popup menu for right clicks. */
    public void mousePressed(MouseEvent e)  {
        // Nearest cell to the click, or -1 when the list is empty.
        int iClicked = owner.list.locationToIndex(e.getPoint());
        boolean trigger = false;

        // Modifiers are compared for equality, so only plain, Shift or Ctrl right presses match;
        // Shift keeps the selection unchanged.
        if (e.getModifiers() == (MouseEvent.SHIFT_MASK|MouseEvent.BUTTON3_MASK))  {
            trigger = true;
        }
        // Ctrl adds the clicked index to the current selection if it is not already in it.
        if (e.getModifiers() == (MouseEvent.CTRL_MASK|MouseEvent.BUTTON3_MASK))  {
            if (!owner.list.isSelectedIndex(iClicked)) {
                int[] selected = owner.list.getSelectedIndices();
                if (selected == null || selected.length == 0) {
                    owner.list.setSelectedIndex(iClicked);
                } else {
                    int[] newSelection = new int[selected.length+1];
                    System.arraycopy(selected, 0, newSelection, 0, selected.length);
                    newSelection[selected.length] = iClicked;
                    owner.list.setSelectedIndices(newSelection);
                }
            }
            trigger = true;
        }
        // A plain right press on an unselected item selects only that item; on a selected item the
        // selection is kept.
        if (e.getModifiers() == (MouseEvent.BUTTON3_MASK))  {
            if (!owner.list.isSelectedIndex(iClicked)) {
                owner.list.setSelectedIndex(iClicked);
            }
            trigger = true;
        }

        // The menu shows only if something is selected; a click at y 200 with lastMenuItemY 50
        // places its top at y 140, and its left edge 10 pixels left of the click.
        if (trigger && (owner.list.getSelectedIndex() >= 0))    {
            owner.popupMenu.show(owner.list,
                e.getX()-10,
                e.getY()-SelectionPopup.lastMenuItemY-10);
        }
    }

}
