/*
 * Renders each list row as a word-wrapped text area with an etched border, showing a shortened
 * origin line for the item's URL and its content below it. One text area and one reused buffer
 * paint every row, so text and both colours are reset on every call. The instance listens to
 * AppSettings and reapplies the small font when notified.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

import app.config.AppSettings;
import app.main.model.ListItem;

public class DetailCellRenderer extends JTextArea implements ListCellRenderer, ActionListener {
    private final static Color selectedColor = new Color(0, 128, 128);
    /**
     * Reused across calls and emptied with setLength(0) before each row, so no text carries over
     * from the previously rendered row.
     */
    private StringBuffer textBuffer;

    /**
     * Word wrapping lets long content grow the cell's height instead of being cut at the list
     * width.
     */
    DetailCellRenderer() {
        AppSettings.getInstance().addChangeListener(this);
        textBuffer = new StringBuffer();
        setLineWrap(true);
        setWrapStyleWord(true);
        setBorder(BorderFactory.createEtchedBorder());
        setFont(AppSettings.getInstance().getSmallFont());
    }

    public final Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus) {
        // With index -1 the list's selected row is used; if there is none, the area is emptied and
        // returned without reading the item.
        if (index == -1) {
            int i = list.getSelectedIndex();
            if (i == -1) {
                setText("");
                return this;
            }
            index = i;
        }
        ListItem item = (ListItem) object;
        textBuffer.setLength(0);
        String item_url = item.getUrl();
        if (item_url.startsWith("http://")) {
            // show only the scheme and host part
            int hostEnd = item_url.indexOf('/', "http://".length());
            textBuffer.append(hostEnd >= 0 ? item_url.substring(0, hostEnd) : item_url);
        } else {
            textBuffer.append(item_url);
        }
        // The platform line separator puts the content on its own line under the URL.
        textBuffer.append(System.getProperty("line.separator"));
        textBuffer.append(item.getContent());
        setText(textBuffer.toString());
        // The preferred height is that of the text wrapped at the list's width.
        setSize(list.getWidth(), Short.MAX_VALUE);
        if (isSelected) {
            setBackground(selectedColor);
            setForeground(Color.white);
        } else {
            setBackground(Color.white);
            setForeground(Color.black);
        }
        return this;
    }

    /**
     * Called by AppSettings as a change listener; only the font is refreshed, and the next repaint
     * picks it up.
     */
    public void actionPerformed(ActionEvent event) {
        setFont(AppSettings.getInstance().getSmallFont());
    }
}
