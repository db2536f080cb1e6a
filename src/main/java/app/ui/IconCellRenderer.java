/*
 * Renders each list row as a single shared label whose arrow icon reflects which of an item's
 * first three tab lists hold entries, with the item label and count as text. Every row is painted
 * by the same JLabel, so each call sets the icon, text and both colours afresh. The instance
 * registers with AppSettings and reapplies the small font when notified.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import app.config.AppSettings;
import app.main.model.TabbedListModels;

public class IconCellRenderer extends JLabel implements ListCellRenderer, ActionListener {
    private final static Color selectionColor = new Color(0, 125, 125);
    /**
     * The three icons are loaded once per class from paths built on AppSettings' name plus an
     * images folder, and all renderer instances share them.
     */
    private final static ImageIcon fullIcon = new ImageIcon(AppSettings.getInstance().getName() + "images" + "/arrow0.gif");
    private final static ImageIcon partialIcon = new ImageIcon(AppSettings.getInstance().getName() + "images" + "/arrow1.gif");
    private final static ImageIcon emptyIcon = new ImageIcon(AppSettings.getInstance().getName() + "images" + "/arrow2.gif");

    public IconCellRenderer() {
        super();
        AppSettings.getInstance().addChangeListener(this);
        setFont(AppSettings.getInstance().getSmallFont());
        // Opaque is required for the background colours set below to be painted at all.
        setOpaque(true);
    }

    public final Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus) {
        TabbedListModels item = (TabbedListModels) object;
        // An index of -1 falls back to the list's current selection; with nothing selected the
        // label is cleared and returned early.
        if (index == -1) {
            int i = list.getSelectedIndex();
            if (i == -1) {
                setText("");
                setIcon(null);
                setBackground(Color.white);
                return this;
            }
            index = i;
        }
        // Tab 0 takes priority: if it has entries the full icon shows even when tabs 1 and 2 are
        // filled; with tab 0 empty and tab 2 holding 3 entries, the partial icon shows; all three
        // empty or null gives the empty icon.
        if (item.getTabItems(0) != null && item.getTabItems(0).size() > 0) {
            setIcon(fullIcon);
        } else if ((item.getTabItems(1) != null && item.getTabItems(1).size() > 0) || (item.getTabItems(2) != null && item.getTabItems(2).size() > 0)) {
            setIcon(partialIcon);
        } else {
            setIcon(emptyIcon);
        }
        // For a label News and a count of 12 this yields "News (12)".
        setText(item.getLabel() + " (" + item.getCount() + ')');
        if (isSelected) {
            setBackground(selectionColor);
            setForeground(Color.white);
        } else {
            setBackground(Color.white);
            setForeground(Color.black);
        }
        return this;
    }

    public void actionPerformed(ActionEvent event) {
        setFont(AppSettings.getInstance().getSmallFont());
    }
}
