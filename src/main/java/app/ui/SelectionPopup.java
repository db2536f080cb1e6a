/*
 * Shows ListItem entries in a scrolling JList and gives the list a context menu that acts on the
 * current selection. The menu can open each selected item's URL in the configured browser, apply
 * one of the named options through the owning MainFrame, or select every item whose content
 * contains a typed text. The constructor builds the menu first, then the list, then the scroll
 * pane; callers embed getScrollPane() and may swap data with setListModel. ListMouseHandler reads
 * the package-private list and popupMenu fields to show the menu. The static lastMenuItemY,
 * written whenever a menu item fires, moves where the next menu opens.
 */
package app.ui;

import app.AdRotator;
import app.config.AppSettings;
import app.log.Logger;
import app.main.model.ListItem;
import app.ui.keys.ResourceKeys;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * Selection popup list with a popup menu to perform menu actions
 * on the list's items.
 */
public class SelectionPopup   {

    /**
     * Shown when setListModel gets null and while applyToSelection detaches the real model; it is
     * static, so every popup uses this one instance.
     */
    private static final DefaultListModel emptyModel = new DefaultListModel();

    /** This list is stored and shown inside the scrollPane. */
    final JList list;

    /** Popup menu for list. Must be used as a context menu on the list. */
    final JPopupMenu popupMenu;

    /**
     * One renderer instance is shared by the lists of all popups because the field is static.
     */
    private static final DetailCellRenderer cellRenderer = new DetailCellRenderer();

    private JScrollPane scrollPane;

    /**
     * Index into the constructor's tabNames array; that tab gets no menu item, and the index is
     * passed to owner.moveItems as the tab the items are moved from.
     */
    private int tabIndex;

    private MainFrame owner;

    private ResourceBundle bundle;

    /**
     * Y position, inside its popup menu, of the last menu item that fired; ListMouseHandler
     * subtracts it from the click Y so the menu opens with that item near the pointer; static, so
     * all popups share it.
     */
    static int lastMenuItemY = 0;
    /**
     * Construct a new selection popup.
     *
     * @param owner the object that applies options to the selection and shows the status
     * @param tabIndex the index in tabNames that gets no menu item
     * @param tabNames the names of the tabs (to generate menu items)
     * @param listModel the ListModel for list items
     * @param bundle the object that offers translated resources
     */
    public SelectionPopup(MainFrame owner,
                          int tabIndex,
                          String[] tabNames,
                          DefaultListModel listModel,
                          ResourceBundle bundle) {
        this.owner = owner;
        this.tabIndex = tabIndex;
        this.bundle = bundle;

        // Create popup menu: a run item, one item per name except the first
        // and the current one, and a search item.
        popupMenu = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(this.bundle.getString(ResourceKeys.KEY_MENU_RUN));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // With nothing selected the array is empty, so no dialog appears, the launch loop
                // does nothing and only ensureRunning is called.
                int[] selection = list.getSelectedIndices();
                if (selection != null) {
                    // More than eight items ask first, with the count formatted into the bundle's
                    // confirm text as argument 0; for example 9 items ask, 8 open at once.
                    if (selection.length > 8) {
                        Object [] parms = { new Integer(selection.length) };
                        MessageFormat messageFormat = new MessageFormat(
                                bundle.getString(ResourceKeys.KEY_CONFIRM_MULTIPLE));

                        // Only an explicit No cancels; closing the dialog gives CLOSED_OPTION, and
                        // the URLs still open.
                        if (JOptionPane.showConfirmDialog(
                                null,
                                messageFormat.format(parms),
                                bundle.getString(ResourceKeys.KEY_CONFIRM_TITLE),
                                JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }

                    // Remember the position of the clicked menu item.
                    rememberEventSource(event);

                    // Run the browser for each item in the selection, in reverse order.
                    for (int i = selection.length-1; i >= 0; i--) {
                        try {
                            // exec gets an argument array from browserCommand, not a shell string;
                            // a launch that throws is logged and the loop goes on with the next
                            // item.
                            Runtime.getRuntime().exec(
                                browserCommand(
                                    String.valueOf(AppSettings.getInstance().getBrowserPath()),
                                    String.valueOf(
                                        ((ListItem)list.getModel()
                                            .getElementAt(selection[i])).getUrl())));
                        } catch (Exception e) {
                            Logger.logException(1, "", e);
                        }
                    }
                    // Runs once after the loop, whether or not any launch succeeded.
                    AdRotator.getInstance().ensureRunning();
                }
            }
        });
        popupMenu.add(menuItem);
        popupMenu.addSeparator();

        // Index 0 and tabIndex get no item; with four tab names and tabIndex 2 the menu lists
        // names 1 and 3, each with its own IndexedActionListener built from this popup and
        // iOption.
        for (int iOption=0; iOption<tabNames.length; iOption++) {
            if (iOption != tabIndex && iOption > 0) {
                menuItem = new JMenuItem();

                // Label is the bundle prefix, a space and the name in single quotes; for prefix P
                // and name Ann it reads P 'Ann'.
                StringBuffer b = new StringBuffer();
                b.append(this.bundle.getString(ResourceKeys.KEY_SELECT_PREFIX));
                b.append(" '");
                b.append(tabNames[iOption]);
                b.append('\'');
                menuItem.setText(b.toString());

                menuItem.addActionListener(new IndexedActionListener(this, iOption));
                popupMenu.add(menuItem);
            }
        }
        popupMenu.addSeparator();

        menuItem = new JMenuItem();
        popupMenu.add(menuItem);
        menuItem.setText(this.bundle.getString(ResourceKeys.KEY_SEARCH_TITLE));

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                rememberEventSource(event);
                searchItems();
            }
       });

        // The list is created after the menu listeners, which only read the list field when an
        // event fires, by which time the field is set.
        list = new JList(listModel);
        list.addMouseListener(new ListMouseHandler(this));
        list.setFont(AppSettings.getInstance().getSmallFont());
        list.setCellRenderer(cellRenderer);
        list.addKeyListener(new KeyListener(){
            public void keyTyped(KeyEvent e) {
            }
            public void keyReleased(KeyEvent e) {
            }
            public void keyPressed(KeyEvent e) {
                // Ctrl+F on the focused list runs the same search as the menu item, but leaves
                // lastMenuItemY unchanged.
                if (e != null && e.getKeyCode() == KeyEvent.VK_F && e.isControlDown()) {
                    searchItems();
                }
            }
        });

        scrollPane = new JScrollPane();
        // Keeps the vertical scrollbar visible even when every item fits.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setFont(AppSettings.getInstance().getSmallFont());
        scrollPane.getViewport().add(list);
    }

    /** Get the scrolling pane in which the selection list is viewed. */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Set a new list model.
     */
    public void setListModel(ListModel listModel) {
        // JList rejects a null model, so null is mapped to the shared empty model and getModel()
        // stays usable by the other methods.
        if (listModel == null) {
            list.setModel(emptyModel);
        } else {
            list.setModel(listModel);
        }
    }



    /**
     * Set a particular option for the selected items of the list.
     */
    public void applyToSelection(ActionEvent event, int iOption) {
        // Read before the model is detached, because JList.setModel clears the selection.
        int[] selection = list.getSelectedIndices();

        // Remember the position of the clicked menu item.
        rememberEventSource(event);
        // Holding Ctrl while choosing the menu item sets copy, which is passed on to
        // owner.moveItems.
        boolean copy = (event.getModifiers() & ActionEvent.CTRL_MASK) != 0;

        if (selection != null)      {
            // Detach the model from the list while the option is applied.
            ListModel model = list.getModel();
            // With the empty model in place, the list does not react to model changes made while
            // moveItems runs.
            list.setModel(emptyModel);

            owner.moveItems(tabIndex, iOption, selection, copy);

            // The same model object is put back, then the owner refreshes everything.
            list.setModel(model);
            owner.refreshAll();
        }
    }


    // ----------------------------------------------------------------------------
    // Utility methods, implementing menu commands.

    public void searchItems() {
        try {
            // The dialog is centred on the scroll pane; Cancel returns null, and then neither the
            // selection nor the status changes.
            String pattern = JOptionPane.showInputDialog(scrollPane, bundle.getString(ResourceKeys.KEY_SEARCH_PROMPT),
            bundle.getString(ResourceKeys.KEY_SEARCH_TITLE), JOptionPane.PLAIN_MESSAGE);

            if (pattern != null) {
                ArrayList indices = new ArrayList();
                // Both sides are lowercased, so abc matches content xABCy; an empty pattern
                // matches every item whose content is not null.
                pattern = pattern.toLowerCase();

                for (int i=0; i<list.getModel().getSize(); i++) {
                    ListItem item = (ListItem)list.getModel().getElementAt(i);
                    if (item.getContent() != null) {
                        if (item.getContent().toLowerCase().indexOf(pattern) >= 0) {
                            indices.add(new Integer(i));
                        }
                    }
                }
                // With no matches the old selection stays; with matches it is replaced by exactly
                // the matching indices.
                if (indices.size() > 0) {
                    int[] selection = new int[indices.size()];
                    int i=0;
                    for (Iterator e=indices.iterator(); e.hasNext(); i++) {
                        Integer ix = (Integer)e.next();
                        selection[i] = ix.intValue();
                    }
                    list.setSelectedIndices(selection);
                }
                // The status is set even for zero matches, as the count, a space and the bundle's
                // match text.
                owner.setStatus(new StringBuffer().append(indices.size()).append(" ").append(bundle.getString(ResourceKeys.KEY_MATCH_COUNT_TEXT)).toString());
            }
        } catch (Exception e) {
            // Any exception, such as a ClassCastException from a model element that is not a
            // ListItem, is logged and ends the search.
            Logger.logException(1, "Exception", e);
        }
    }


    /** Build the browser command: the configured browser path followed by the URL, each as one argument. */
    private static String[] browserCommand(String browserPath, String url) {
        // The path is one token, spaces included: path /opt/my browser/b with URL u gives
        // [/opt/my browser/b, u], and an empty path gives just [u].
        StringTokenizer st = new StringTokenizer(browserPath, "");
        String[] command = new String[st.countTokens() + 1];
        int i = 0;
        while (st.hasMoreTokens()) {
            command[i++] = st.nextToken();
        }
        command[i] = url;
        return command;
    }

    /** Remember the Y position of the clicked menu item so that the popup menu can be placed relative to it. */
    private void rememberEventSource(ActionEvent event) {
        // Ignores a null event and events whose source is not a JMenuItem, so lastMenuItemY keeps
        // its old value then.
        if (event != null && event.getSource() instanceof JMenuItem) {

            lastMenuItemY = ((JMenuItem)event.getSource()).getY();
        }
    }

}
