/*
 * Builds the main window: a list of TabbedListModels rows with a details area below it, a tabbed
 * pane of SelectionPopup panels, and a status label with a progress bar at the bottom. Menu and
 * context-menu actions forward to the MainController, mostly passing the list's selected indices.
 * Choosing a row or a tab calls refreshDetails, which loads the controller's filtered model for
 * that row and tab into the matching panel and updates the details text and status. rebuildTabs
 * creates tabPanels so that each panel's index equals its tab index, and a language change reruns
 * both updateLabels and rebuildTabs.
 */
package app.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import app.config.AppSettings;
import app.log.Logger;
import app.main.MainController;
import app.main.model.TabbedListModels;

public class MainFrame extends JFrame {
    private JMenuBar menuBar = new JMenuBar();
    private JMenu fileMenu = new JMenu();
    private JMenuItem saveExitItem = new JMenuItem();
    private JMenu personMenu = new JMenu();
    private JMenuItem addItem = new JMenuItem();
    private JMenuItem importItem = new JMenuItem();
    private JMenuItem deleteItem = new JMenuItem();
    private JMenuItem popupDeleteItem = new JMenuItem();
    private JMenu scanMenu = new JMenu();
    private JMenuItem startScanItem = new JMenuItem();
    private JMenuItem stopScanItem = new JMenuItem();
    /**
     * Package-visible so the executable chooser can use it as its dialog parent.
     */
    JMenu optionsMenu = new JMenu();
    private JMenu websitesMenu = new JMenu();
    private JMenu fontSizeMenu = new JMenu();
    private JMenuItem selectExeItem = new JMenuItem();
    private JMenu helpMenu = new JMenu();
    private JMenuItem helpItem = new JMenuItem();
    private JMenuItem feedbackItem = new JMenuItem();
    private JMenuItem aboutItem = new JMenuItem();
    JPopupMenu contextMenu = new JPopupMenu();
    private JMenuItem scanSelectedItem = new JMenuItem();
    private JMenu languageMenu = new JMenu();
    private JLabel statusLabel = new JLabel();
    private JPanel centerPanel = new JPanel();
    private JPanel leftPanel = new JPanel();
    private JPanel tabPanel = new JPanel();
    private JScrollPane listScroll = new JScrollPane();
    private JScrollPane textScroll = new JScrollPane();
    private JTextArea detailsArea = new JTextArea();
    private JTabbedPane tabs = new JTabbedPane();
    /**
     * Its model comes from the controller, so rows reflect whatever the controller stores;
     * selection indices are passed straight back to it.
     */
    JList itemList;
    /**
     * Package-visible because SaveAndExitListener reaches the controller through this field.
     */
    MainController controller = null;
    /**
     * Holds one panel per controller argument at the same position as its tab; replaced wholesale
     * on every rebuildTabs call.
     */
    private SelectionPopup tabPanels[];
    private JMenuItem editItem = new JMenuItem();
    private JMenuItem popupEditItem = new JMenuItem();
    private JPanel bottomPanel = new JPanel();
    private JProgressBar progressBar = new JProgressBar();
    /**
     * Shared by the Save & Exit menu item and window closing, so both start the same background
     * save.
     */
    private ActionListener saveAndExitListener = new SaveAndExitListener(this);

    public MainFrame(MainController controller) {
        this.controller = controller;
        itemList = new JList(controller.getListModel());
        itemList.setCellRenderer(new IconCellRenderer());
        // Without this mask processWindowEvent would not receive window events, and the closing
        // override would never run.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            buildUi();
        } catch (Exception e) {
            // A failure is only logged, so the frame keeps whatever parts buildUi finished before
            // it threw.
            Logger.logExceptionForObject(1, this, "init() failed:", e);
        }
    }

    private void buildUi() throws Exception {
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout());
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The window takes 80% of each screen dimension; a 1920x1080 screen gives 1536x864.
        setSize(new Dimension(screenSize.width * 8 / 10, screenSize.height * 8 / 10));
        final ImageIcon icon = AppSettings.getInstance().getAppIcon();
        if (icon != null) setIconImage(icon.getImage());
        statusLabel.setBorder(BorderFactory.createEtchedBorder());
        statusLabel.setPreferredSize(new Dimension(340, 24));
        statusLabel.setRequestFocusEnabled(false);
        statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        leftPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        leftPanel.setPreferredSize(new Dimension(340, 155));
        leftPanel.setLayout(new BorderLayout());
        detailsArea.setLineWrap(true);
        // The size is set on the scroll pane, so the notes may grow past it and scroll.
        textScroll.setPreferredSize(new Dimension(319, 200));
        detailsArea.setWrapStyleWord(true);
        detailsArea.setBackground(SystemColor.info);
        detailsArea.setText("");
        detailsArea.setEditable(false);
        tabs.setOpaque(true);
        tabPanel.setLayout(new BorderLayout());
        itemList.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                // locationToIndex returns the nearest row, or -1 when the list is empty.
                final int index = itemList.locationToIndex(event.getPoint());
                final int modifiers = event.getModifiers();
                // right button, with Shift or with Ctrl opens the context menu
                boolean doMenu = false;
                // Modifiers are compared with ==, so any extra key held with the click matches
                // none of these cases and no menu opens.
                if (modifiers == (MouseEvent.SHIFT_MASK | MouseEvent.BUTTON3_MASK)) {
                    doMenu = true;
                }
                // The clicked row is added to the existing selection: with rows 1 and 3 selected,
                // clicking row 5 selects 1, 3 and 5.
                if (modifiers == (MouseEvent.CTRL_MASK | MouseEvent.BUTTON3_MASK)) {
                    if (!itemList.isSelectedIndex(index)) {
                        final int initial[] = itemList.getSelectedIndices();
                        if (initial != null && initial.length != 0) {
                            final int selected[] = new int[initial.length + 1];
                            System.arraycopy(initial, 0, selected, 0, initial.length);
                            selected[initial.length] = index;
                            itemList.setSelectedIndices(selected);
                        } else {
                            itemList.setSelectedIndex(index);
                        }
                    }
                    doMenu = true;
                }
                // The selection is replaced only when the clicked row is not already selected, so
                // a right-click inside a multi-selection keeps it intact.
                if (modifiers == MouseEvent.BUTTON3_MASK) {
                    if (!itemList.isSelectedIndex(index)) {
                        itemList.setSelectedIndex(index);
                    }
                    doMenu = true;
                }
                // The menu opens only when at least one row ends up selected.
                if (doMenu && itemList.getSelectedIndex() >= 0) {
                    contextMenu.show(itemList, event.getX(), event.getY());
                }
            }
        });
        itemList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                refreshDetails();
            }
        });
        saveExitItem.addActionListener(saveAndExitListener);
        // Each of these items forwards to a single controller call; the call, not the item's name,
        // defines what it does.
        addItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                controller.addPerson();
            }
        });
        importItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                controller.importPersons();
            }
        });
        deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                removeSelected(actionEvent);
            }
        });
        startScanItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                controller.scanAll();
            }
        });
        stopScanItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                controller.stopScanning();
            }
        });
        tabPanel.setPreferredSize(new Dimension(300, 500));
        // One checkbox per scanner name, initially ticked if AppSettings reports it active;
        // toggling passes the item text back, so the text must equal the scanner name. The submenu
        // is added only when names exist.
        String[] items = AppSettings.getInstance().getScannerNames();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                JCheckBoxMenuItem item = new JCheckBoxMenuItem();
                item.setText(items[i]);
                item.setSelected(AppSettings.getInstance().hasScanner(items[i]));
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        JCheckBoxMenuItem item = (JCheckBoxMenuItem) event.getSource();
                        if (item.isSelected()) {
                            AppSettings.getInstance().enableScanner(item.getText());
                        } else {
                            AppSettings.getInstance().disableScanner(item.getText());
                        }
                    }
                });
                websitesMenu.add(item);
            }
            optionsMenu.add(websitesMenu);
        }
        Locale[] locales = AppSettings.getInstance().getSupportedLocales();
        if (locales != null && locales.length > 0) {
            Locale current = AppSettings.getInstance().getLocale();
            ButtonGroup langGroup = new ButtonGroup();
            for (int i = 0; i < locales.length; i++) {
                // A radio item starts selected when its display language equals that of the
                // current locale; the ButtonGroup keeps one selected.
                JRadioButtonMenuItem rbItem = new JRadioButtonMenuItem(locales[i].getDisplayLanguage(),
                        current.getDisplayLanguage().equals(locales[i].getDisplayLanguage()));
                rbItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        JRadioButtonMenuItem item = (JRadioButtonMenuItem) event.getSource();
                        if (item.isSelected()) {
                            // The language is stored by its display name, then labels are re-read
                            // and tabs rebuilt so every text comes from the new bundle.
                            AppSettings.getInstance().setLanguage(item.getText());
                            controller.loadResources();
                            updateLabels();
                            rebuildTabs();
                        }
                    }
                });
                langGroup.add(rbItem);
                languageMenu.add(rbItem);
            }
            optionsMenu.add(languageMenu);
        }
        String[] sizes = AppSettings.getInstance().getFontSizes();
        if (sizes != null && sizes.length > 0) {
            // Sizes are matched as strings: a small font of size 12 preselects the item whose text
            // is "12".
            String appSize = String.valueOf(AppSettings.getInstance().getSmallFont().getSize());
            ButtonGroup fontSize = new ButtonGroup();
            for (int i = 0; i < sizes.length; i++) {
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(sizes[i], appSize.equals(sizes[i]));
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        JRadioButtonMenuItem item = (JRadioButtonMenuItem) event.getSource();
                        if (item.isSelected()) {
                            AppSettings.getInstance().setFontSize(item.getText());
                            // refreshView applies the new size to the details area and refreshes
                            // the current panel.
                            refreshView();
                        }
                    }
                });
                fontSize.add(item);
                fontSizeMenu.add(item);
            }
            optionsMenu.add(fontSizeMenu);
        }
        selectExeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    JFileChooser chooser = new JFileChooser();
                    chooser.setFileFilter(new FileFilter() {
                        public boolean accept(File f) {
                            // The filter lists directories so the user can navigate, and files
                            // ending in .exe in any letter case.
                            if (f != null && f.getName() != null && (f.getName().toLowerCase().endsWith(".exe") || f.isDirectory()))
                                return true;
                            else return false;
                        }

                        public String getDescription() {
                            return "*.exe";
                        }
                    });
                    int returnVal = chooser.showOpenDialog(optionsMenu);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File f = chooser.getSelectedFile();
                        // Rechecked after approval because a typed name can bypass the filter;
                        // directories and other files show a message instead of being stored.
                        if (f != null && f.getName() != null &&
                                !f.isDirectory() && f.getName().toLowerCase().endsWith(".exe")) {
                            AppSettings.getInstance().setBrowserPath(f);
                        } else {
                            JOptionPane.showMessageDialog(chooser,
                                    controller.getResourceBundle().getString("32.2"));
                        }
                    }
                } catch (Exception excp) {
                }
            }
        });
        optionsMenu.add(selectExeItem);
        scanSelectedItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Passes all selected row indices to the controller's scan call.
                controller.scanSelected(itemList.getSelectedIndices());
            }
        });
        popupDeleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Shares removeSelected with deleteItem, so the context menu and the menu bar both
                // ask for confirmation first.
                removeSelected(actionEvent);
            }
        });
        centerPanel.setLayout(new BorderLayout());
        centerPanel.setPreferredSize(new Dimension(450, 155));
        contentPane.setPreferredSize(new Dimension(450, 160));
        textScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        textScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        textScroll.setRequestFocusEnabled(false);
        listScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        textScroll.setPreferredSize(new Dimension(319, 200));
        editItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                controller.editPersons(itemList.getSelectedIndices());
            }
        });
        popupEditItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Same controller call as editItem; the list is then revalidated and repainted
                // so its rows reflect the change.
                controller.editPersons(itemList.getSelectedIndices());
                itemList.revalidate();
                itemList.repaint();
            }
        });
        bottomPanel.setLayout(new BorderLayout());
        progressBar.setBorder(BorderFactory.createEtchedBorder());
        progressBar.setRequestFocusEnabled(false);
        progressBar.setStringPainted(true);
        helpItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AppSettings.getInstance().openIndexHelp();
            }
        });
        feedbackItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AppSettings.getInstance().openSupportHelp();
            }
        });
        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                showAbout(actionEvent);
            }
        });
        fileMenu.add(saveExitItem);
        personMenu.add(addItem);
        personMenu.add(editItem);
        personMenu.add(deleteItem);
        personMenu.addSeparator();
        personMenu.add(importItem);
        scanMenu.add(startScanItem);
        scanMenu.add(stopScanItem);
        helpMenu.add(helpItem);
        helpMenu.add(feedbackItem);
        helpMenu.addSeparator();
        helpMenu.add(aboutItem);
        // The context menu opened by the mouse handler above holds these three items.
        contextMenu.add(popupEditItem);
        contextMenu.add(popupDeleteItem);
        contextMenu.add(scanSelectedItem);
        menuBar.add(fileMenu);
        menuBar.add(personMenu);
        menuBar.add(scanMenu);
        menuBar.add(optionsMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
        bottomPanel.add(statusLabel, BorderLayout.WEST);
        bottomPanel.add(progressBar, BorderLayout.CENTER);
        contentPane.add(bottomPanel, BorderLayout.SOUTH);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(leftPanel, BorderLayout.WEST);
        leftPanel.add(listScroll, BorderLayout.CENTER);
        listScroll.getViewport().add(itemList);
        leftPanel.add(textScroll, BorderLayout.SOUTH);
        centerPanel.add(tabPanel, BorderLayout.CENTER);
        tabPanel.add(tabs, BorderLayout.CENTER);
        // Switching tabs must refresh so the newly visible panel receives the model for the
        // selected row and that tab.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                refreshDetails();
            }
        });
        textScroll.getViewport().add(detailsArea, null);
        // Runs before any tab exists; the tab index is then -1, so refreshDetails stops before
        // touching tabPanels, which is still null. updateLabels supplies all menu texts, since
        // items were created empty.
        refreshView();
        updateLabels();
        rebuildTabs();
        itemList.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // Ctrl+F starts a search in the panel of the selected tab; this relies on at least
                // one tab being present and selected.
                if (e != null && e.getKeyCode() == KeyEvent.VK_F && e.isControlDown()) {
                    tabPanels[tabs.getSelectedIndex()].searchItems();
                }
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
            }
        });
    }

    /**
     * Closing is intercepted: it starts the background save instead, and because super is
     * skipped for this event the frame's default close operation is not applied. All other events
     * go to the normal handling.
     */
    protected void processWindowEvent(WindowEvent windowEvent) {
        if (windowEvent.getID() == WindowEvent.WINDOW_CLOSING)
            saveAndExitListener.actionPerformed(new ActionEvent(this, 0, ""));
        else
            super.processWindowEvent(windowEvent);
    }

    /**
     * All three guards must hold: a row selected, a tab selected, and that tab within tabPanels;
     * otherwise nothing changes.
     */
    public void refreshDetails() {
        int listSel = itemList.getSelectedIndex();
        int tabSel = tabs.getSelectedIndex();
        if (listSel >= 0 && tabSel >= 0 && tabSel < tabPanels.length) {
            // Each call swaps in a fresh model from the controller for this row and tab index.
            tabPanels[tabSel].setListModel(controller.getFilteredModel(listSel, tabSel));
            TabbedListModels currentItem = controller.getTabSet(listSel);
            if (currentItem == null) {
                detailsArea.setText("");
                setStatus(" ");
            } else {
                detailsArea.setText(currentItem.getNotes());
                // Long notes scroll; they are shown from their first line.
                detailsArea.setCaretPosition(0);
                try {
                    // The last scan time is read as epoch milliseconds; a non-numeric value makes
                    // parseLong throw, and the status shows the label alone.
                    final Date visitedDate = new Date(Long.parseLong(currentItem.getLastScanned()));
                    final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, AppSettings.getInstance().getLocale());
                    // The status is the label, two spaces and the date-time in parentheses,
                    // formatted with a medium date and short time in the app's locale.
                    setStatus(currentItem.getLabel() + "  (" + formatter.format(visitedDate) + ")");
                } catch (Exception exc) {
                    setStatus(currentItem.getLabel());
                }
            }
        }
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Invalidates the list, re-lays out the root pane, then refreshes the details so the panel and
     * status match the current data.
     */
    public void refreshAll() {
        itemList.invalidate();
        rootPane.revalidate();
        refreshDetails();
    }

    public void removeSelected(ActionEvent actionEvent) {
        ResourceBundle bundle = controller.getResourceBundle();
        String confirm = bundle.getString("33");
        String title = bundle.getString("34");
        // Zero is the OK option; Cancel or closing the dialog leaves everything unchanged.
        if (JOptionPane.showConfirmDialog(MainFrame.this, confirm, title, JOptionPane.OK_CANCEL_OPTION) == 0) {
            // The count is taken once at loop start, and each pass re-reads the lowest selected
            // index: with three rows selected, removePerson is called three times.
            for (int i = itemList.getSelectedIndices().length - 1; i >= 0; i--) {
                controller.removePerson(itemList.getSelectedIndex());
            }
            itemList.repaint();
            refreshDetails();
        }
    }

    /**
     * Forwards a move or copy for the given panel items, using the currently selected row's value
     * as the target; getSelectedValue is null when no row is selected.
     */
    public void moveItems(int from, int to, int[] items, boolean copy) {
        // The list is revalidated and repainted afterwards so row icons and counts reflect the
        // moved items.
        controller.moveItems((TabbedListModels) itemList.getSelectedValue(), from, to, items, copy);
        itemList.revalidate();
        itemList.repaint();
    }

    public void setStatus(String message) {
        statusLabel.setText(message);
    }

    private void refreshView() {
        detailsArea.setFont(AppSettings.getInstance().getSmallFont());
        refreshDetails();
    }

    /**
     * All visible texts come from the controller's bundle; some keys are shared, so deleteItem and
     * popupDeleteItem, editItem and popupEditItem, and helpMenu and helpItem show the same text.
     */
    private void updateLabels() {
        ResourceBundle bundle = controller.getResourceBundle();
        setTitle(bundle.getString("1"));
        statusLabel.setText(bundle.getString("2"));
        fileMenu.setText(bundle.getString("7"));
        fileMenu.invalidate();
        saveExitItem.setText(bundle.getString("22"));
        saveExitItem.invalidate();
        personMenu.setText(bundle.getString("8"));
        personMenu.invalidate();
        addItem.setText(bundle.getString("9"));
        addItem.invalidate();
        importItem.setText(bundle.getString("10"));
        importItem.invalidate();
        deleteItem.setText(bundle.getString("11"));
        deleteItem.invalidate();
        popupDeleteItem.setText(bundle.getString("11"));
        popupDeleteItem.invalidate();
        editItem.setText(bundle.getString("13"));
        editItem.invalidate();
        popupEditItem.setText(bundle.getString("13"));
        popupEditItem.invalidate();
        scanSelectedItem.setText(bundle.getString("17"));
        scanMenu.setText(bundle.getString("14"));
        scanMenu.invalidate();
        startScanItem.setText(bundle.getString("15"));
        startScanItem.invalidate();
        stopScanItem.setText(bundle.getString("16"));
        stopScanItem.invalidate();
        optionsMenu.setText(bundle.getString("18"));
        optionsMenu.invalidate();
        websitesMenu.setText(bundle.getString("19"));
        websitesMenu.invalidate();
        languageMenu.setText(bundle.getString("20"));
        languageMenu.invalidate();
        fontSizeMenu.setText(bundle.getString("21"));
        fontSizeMenu.invalidate();
        selectExeItem.setText(bundle.getString("21a"));
        selectExeItem.invalidate();
        helpMenu.setText(bundle.getString("23"));
        helpMenu.invalidate();
        helpItem.setText(bundle.getString("23"));
        helpItem.invalidate();
        feedbackItem.setText(bundle.getString("25"));
        feedbackItem.invalidate();
        aboutItem.setText(bundle.getString("24"));
        aboutItem.invalidate();
        // Revalidating the menu bar re-lays out the menus, since translated texts can change their
        // widths.
        menuBar.revalidate();
    }

    /**
     * Creates one SelectionPopup per controller argument, each starting with its own empty model
     * and titled by the argument; refreshDetails later fills the selected one.
     */
    private void rebuildTabs() {
        ResourceBundle bundle = controller.getResourceBundle();
        // Old panels are dropped together with their tabs, so any earlier references to them stop
        // being shown.
        tabs.removeAll();
        String[] args = controller.getFieldNames();
        tabPanels = new SelectionPopup[args.length];
        for (int i = 0; i < args.length; i++) {
            tabPanels[i] = new SelectionPopup(this, i, args, new DefaultListModel(), bundle);
            tabs.add(tabPanels[i].getScrollPane(), args[i]);
        }
        tabs.revalidate();
    }

    public void showAbout(ActionEvent actionEvent) {
        // The message is a string array from the bundle, which JOptionPane shows as stacked lines,
        // with the app icon beside it.
        JOptionPane.showMessageDialog(MainFrame.this,
                controller.getResourceBundle().getStringArray("35"),
                controller.getResourceBundle().getString("1"),
                JOptionPane.INFORMATION_MESSAGE,
                AppSettings.getInstance().getAppIcon());
    }
}
