/*
 * The jobs of the main window, run through GedcomApplication and MainFrame as the program joins
 * them: one program start for the class, each test clicking the menus and answering the dialogs.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.config.AppSettings;
import app.importer.GedcomApplication;
import app.main.model.ListItem;
import app.store.MonitoredItem;
import app.ui.country.ListComboDialog;
import app.ui.country.SingleComboDialog;

/**
 * All tests share one running program, so each test that changes a setting (site, language, font
 * size) sets it back for the tests after it.
 */
public class MainFrameTest {

    private static GedcomApplication app;

    @BeforeClass
    public static void startProgram() throws Exception {
        // Gui.start deletes data.sob and data.bak, so the program starts with an empty list and
        // opens the help page, which the first test expects.
        app = Gui.start();
    }

    @Before
    public void clearList() throws Exception {
        // Emptying the list before each test makes the row indices used by select refer only to
        // the persons that test added.
        Gui.clear(app);
    }

    /**
     * Builds a person with results p0.htm, p1.htm and so on, and appends it to the list with
     * addElement, so rows follow the order of the calls and are not sorted.
     */
    private static MonitoredItem person(String first, String last, int results) throws Exception {
        MonitoredItem item = new MonitoredItem(first, last, new Vector(), false, 4);
        item.setNotes("notes of " + first);
        for (int i = 0; i < results; i++) {
            ListItem result = new ListItem();
            result.setUrl("http://www.example.org/", "p" + i + ".htm");
            // Even indices contain "Berlin" and odd ones "Hamburg". With ten results, p2, p4, p6
            // and p8 are the Berlin entries left in New after p0 and p1 are moved, which gives the
            // 4 hits of the find test.
            result.setContent(last + " " + i + (i % 2 == 0 ? " Berlin" : " Hamburg"));
            item.addOrMerge(result);
        }
        return Gui.add(app, item);
    }

    /**
     * The selection is set on the event thread; the frame's selection handling then fills the
     * notes area and the status line.
     */
    private static void select(final int[] rows) throws Exception {
        Gui.edt(new Runnable() {
            public void run() {
                Gui.frame().itemList.setSelectedIndices(rows);
            }
        });
    }


    @Test
    public void startShowsWindowAndOpensHelpWithoutDataFile() throws Exception {
        MainFrame frame = Gui.frame();
        // The window title comes from bundle key "1".
        assertEquals(app.getResourceBundle().getString("1"), frame.getTitle());
        JTabbedPane tabs = (JTabbedPane) Gui.find(frame.getContentPane(), JTabbedPane.class, 0);
        assertEquals(4, tabs.getTabCount());
        assertEquals("New", tabs.getTitleAt(0));
        assertEquals("Important", tabs.getTitleAt(1));
        assertEquals("Perhaps important", tabs.getTitleAt(2));
        assertEquals("Not important", tabs.getTitleAt(3));
        String menus = "";
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            menus += frame.getJMenuBar().getMenu(i).getText() + ";";
        }
        assertEquals("File;Person;Scan;Options;Help;", menus);
        // With no data file, the start opens help/index.htm, and browserLines(1) waits until the
        // script has logged that first line.
        assertTrue(Gui.browserLines(1).get(0).toString().endsWith("help/index.htm"));
    }

    @Test
    public void addInsertsSortedAndRefusesEmptyLastName() throws Exception {
        // Person > Add. Gui.click does not wait because the dialog is modal; Gui.window then finds
        // it from the test thread.
        Gui.click(Gui.menu(1, 0));
        final ListComboDialog dialog = (ListComboDialog) Gui.window(ListComboDialog.class);
        Gui.edt(new Runnable() {
            public void run() {
                ((javax.swing.JCheckBox) Gui.find(dialog, javax.swing.JCheckBox.class, 0)).setSelected(false);
            }
        });
        // The names are added unsorted, Meier, Zeller, then Bauer.
        final String[][] names = { { "Anna", "Meier" }, { "Karl", "Zeller" }, { "Hans", "Bauer" } };
        for (int i = 0; i < names.length; i++) {
            final String[] name = names[i];
            Gui.edt(new Runnable() {
                public void run() {
                    ((JComboBox) Gui.find(dialog, JComboBox.class, 0)).setSelectedItem(name[0]);
                    ((JComboBox) Gui.find(dialog, JComboBox.class, 1)).setSelectedItem(name[1]);
                    // A valid name opens no message, so Add can be clicked synchronously inside
                    // invokeAndWait.
                    Gui.button(dialog, "Add").doClick(0);
                }
            });
        }
        // Each person is inserted at its sorted place by the "last, first" label, and the status
        // line names the last one added.
        assertEquals("Bauer, Hans;Meier, Anna;Zeller, Karl;", Gui.labels(app));
        assertEquals("\"Bauer, Hans\" added", Gui.status());

        Gui.edt(new Runnable() {
            public void run() {
                ((JComboBox) Gui.find(dialog, JComboBox.class, 1)).setSelectedItem(" ");
            }
        });
        // A blank last name opens a modal message, so this click has to go through invokeLater.
        Gui.click(Gui.button(dialog, "Add"));
        assertEquals("Please enter the last name!", Gui.answer(new Integer(JOptionPane.OK_OPTION)));
        Gui.click(Gui.button(dialog, "Close"));
        Gui.waitFor(new Callable() {
            public Object call() {
                return dialog.isShowing() ? null : "";
            }
        });
        // The blank name was refused, so there are still only the three persons.
        assertEquals(3, app.getListModel().size());
    }

    @Test
    public void editChangesSelectedPersonsOneAfterAnother() throws Exception {
        person("Hans", "Bauer", 0);
        person("Anna", "Meier", 1);
        person("Karl", "Zeller", 0);
        // Rows 0 and 2 are Bauer and Zeller, which skips Meier in the middle.
        select(new int[] { 0, 2 });
        Gui.click(Gui.menu(1, 1));
        final SingleComboDialog dialog = (SingleComboDialog) Gui.window(SingleComboDialog.class);
        final String[] shown = new String[2];
        // The edit dialog shows the selected persons one after another; each Save stores the notes
        // and moves on to the next person.
        for (int i = 0; i < 2; i++) {
            final int n = i;
            Gui.edt(new Runnable() {
                public void run() {
                    // The second combo box holds the last name of the person shown.
                    shown[n] = ((JComboBox) Gui.find(dialog, JComboBox.class, 1)).getSelectedItem().toString();
                    ((JTextPane) Gui.find(dialog, JTextPane.class, 0)).setText("edited " + n);
                    Gui.button(dialog, "Save").doClick(0);
                }
            });
        }
        assertEquals("Bauer", shown[0]);
        assertEquals("Zeller", shown[1]);
        // After the last selected person is saved, the dialog closes.
        assertFalse(dialog.isShowing());
        assertEquals("edited 0", ((MonitoredItem) app.getListModel().get(0)).getNotes());
        assertEquals("notes of Anna", ((MonitoredItem) app.getListModel().get(1)).getNotes());
        assertEquals("edited 1", ((MonitoredItem) app.getListModel().get(2)).getNotes());
        assertEquals("\"Zeller, Karl\" changed", Gui.status());

        select(new int[0]);
        Gui.click(Gui.menu(1, 1));
        // Edit with nothing selected shows an error instead of the dialog.
        assertEquals("Error: No entry selected.", Gui.answer(new Integer(JOptionPane.OK_OPTION)));
    }

    @Test
    public void editKeepsNamesOfPersonWithResults() throws Exception {
        person("Anna", "Meier", 2);
        select(new int[] { 0 });
        // The first context menu item opens the same edit dialog as Person > Edit.
        Gui.click((AbstractButton) Gui.frame().contextMenu.getComponent(0));
        final SingleComboDialog dialog = (SingleComboDialog) Gui.window(SingleComboDialog.class);
        final boolean[] editable = new boolean[1];
        Gui.edt(new Runnable() {
            public void run() {
                editable[0] = ((JComboBox) Gui.find(dialog, JComboBox.class, 0)).isEditable()
                        || ((JComboBox) Gui.find(dialog, JComboBox.class, 1)).isEditable();
                Gui.button(dialog, "Close").doClick(0);
            }
        });
        // Neither name box may be edited for a person who already has results.
        assertFalse(editable[0]);
    }

    @Test
    public void deleteRemovesSelectedPersonsAfterConfirmation() throws Exception {
        person("Hans", "Bauer", 0);
        person("Anna", "Meier", 0);
        person("Karl", "Zeller", 0);
        select(new int[] { 0, 2 });
        Gui.click(Gui.menu(1, 2));
        // Deletion happens only after the confirmation is answered with OK.
        assertEquals("Do you really want to delete all selected persons?", Gui.answer(new Integer(JOptionPane.OK_OPTION)));
        // The deletion runs on the event thread after the dialog closes, so the test waits for the
        // smaller list.
        Gui.waitFor(new Callable() {
            public Object call() {
                return app.getListModel().size() == 1 ? "" : null;
            }
        });
        assertEquals("Meier, Anna;", Gui.labels(app));

        select(new int[] { 0 });
        Gui.click((AbstractButton) Gui.frame().contextMenu.getComponent(1));
        // Cancelling the confirmation from the second context menu item must leave the person in
        // place; the sleep gives a wrong deletion time to show.
        Gui.answer(new Integer(JOptionPane.CANCEL_OPTION));
        Thread.sleep(200);
        assertEquals(1, app.getListModel().size());
    }

    @Test
    public void selectingPersonShowsNotesResultsAndScanDate() throws Exception {
        person("Hans", "Bauer", 2);
        // Meier is row 1 because the helper appends in call order after Bauer.
        MonitoredItem meier = person("Anna", "Meier", 3);
        // The scan time is given in milliseconds as a string; the status line shows it after the
        // label and two spaces, and the check looks for its year there.
        meier.setLastScanned("" + 1700000000000L);
        // Moves result 1 from New (tab 0) to Perhaps important (tab 2), which leaves 2 in New and
        // 1 in tab 2.
        meier.moveToTab(0, 2, new int[] { 1 }, false);
        select(new int[] { 1 });
        JTextArea details = (JTextArea) Gui.find(Gui.frame().getContentPane(), JTextArea.class, 0);
        assertEquals("notes of Anna", details.getText());
        assertTrue(Gui.status(), Gui.status().startsWith("Meier, Anna  (") && Gui.status().contains("2023"));
        // The New list shows the person's tab vector itself as its model.
        assertEquals(meier.getTabItems(0), Gui.tab(0).list.getModel());
        assertEquals(2, Gui.tab(0).list.getModel().getSize());

        final JTabbedPane tabs = (JTabbedPane) Gui.find(Gui.frame().getContentPane(), JTabbedPane.class, 0);
        Gui.edt(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(2);
            }
        });
        assertEquals(1, Gui.tab(2).list.getModel().getSize());
        select(new int[] { 0 });
        // Bauer has no scan time, so the status is just the label.
        assertEquals("Bauer, Hans", Gui.status());
        Gui.edt(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(0);
            }
        });
        // The pause lets the switch back to tab 0 finish its layout before any row is measured.
        Thread.sleep(300);
        final JList rows = Gui.tab(0).list;
        int line = rows.getFontMetrics(((Component) rows.getCellRenderer()).getFont()).getHeight();
        int height = ((Integer) Gui.waitFor(new Callable() {
            public Object call() {
                return new Integer(rows.getCellBounds(0, 0).height);
            }
        })).intValue();
        // Each result text is one line, so a row must stay below about three lines of the
        // renderer's font plus 10 pixels.
        assertTrue("row of " + height, height < 3 * line + 10);
    }

    @Test
    public void resultMenuMovesCopiesFindsAndOpens() throws Exception {
        final MonitoredItem meier = person("Anna", "Meier", 10);
        select(new int[] { 0 });
        final SelectionPopup popup = Gui.tab(0);
        Gui.edt(new Runnable() {
            public void run() {
                popup.list.setSelectedIndices(new int[] { 0, 1 });
                // Moving the two selected entries to Important leaves p2 to p9, 8 entries, in New.
                Gui.item(popup.popupMenu, "This entry is 'Important'").doClick(0);
                popup.list.setSelectedIndex(0);
                JMenuItem copy = Gui.item(popup.popupMenu, "This entry is 'Not important'");
                // The listener is called directly because doClick cannot pass modifiers. With CTRL
                // held, the entry is copied rather than moved, so New keeps 8 entries and Not
                // important holds the very same object.
                copy.getActionListeners()[0].actionPerformed(
                        new ActionEvent(copy, ActionEvent.ACTION_PERFORMED, "", ActionEvent.CTRL_MASK));
            }
        });
        assertEquals(8, meier.getTabItems(0).size());
        assertEquals(2, meier.getTabItems(1).size());
        assertEquals(1, meier.getTabItems(3).size());
        assertEquals(meier.getTabItems(0).get(0), meier.getTabItems(3).get(0));

        Gui.click(Gui.item(popup.popupMenu, "Find..."));
        // Find asks for text through an input dialog. The search ignores case, so "berlin" matches
        // "Berlin" and selects the 4 hits.
        assertEquals("Please enter your text.", Gui.answer("berlin"));
        Gui.waitFor(new Callable() {
            public Object call() {
                return Gui.status().equals("4 results found") ? "" : null;
            }
        });
        assertEquals(4, popup.list.getSelectedIndices().length);

        // With a count of 0, browserLines returns the current lines without waiting for more.
        int opened = Gui.browserLines(0).size();
        Gui.click(Gui.item(popup.popupMenu, "Open in Browser"));
        // Each of the 4 selected results opens its own browser start, p8.htm among them.
        assertTrue(Gui.browserLines(opened + 4).contains("http://www.example.org/p8.htm"));

        Gui.edt(new Runnable() {
            public void run() {
                // Adding p0 from Important back into New makes 9 entries, and all of them are then
                // selected.
                meier.getTabItems(0).addElement(meier.getTabItems(1).get(0));
                popup.list.setSelectionInterval(0, 8);
            }
        });
        final int before = Gui.browserLines(0).size();
        Gui.click(Gui.item(popup.popupMenu, "Open in Browser"));
        // Opening 9 at once first asks for confirmation; the NO answer must open nothing.
        assertEquals("Do you really want to open 9 additional browser windows?",
                Gui.answer(new Integer(JOptionPane.NO_OPTION)));
        Thread.sleep(300);
        assertEquals(before, Gui.browserLines(0).size());
    }

    @Test
    public void optionsSwitchSitesLanguageAndFontSize() throws Exception {
        JMenuItem gedbas = Gui.item(Gui.frame().optionsMenu, "Gedbas");
        assertTrue(gedbas.isSelected());
        assertFalse(Gui.item(Gui.frame().optionsMenu, "VorfahrenSuche.de").isSelected());
        Gui.click(gedbas);
        Gui.waitFor(new Callable() {
            public Object call() {
                // The click runs asynchronously, so the test waits until the settings drop the
                // site and then add it again.
                return AppSettings.getInstance().hasScanner("Gedbas") ? null : "";
            }
        });
        Gui.click(gedbas);
        Gui.waitFor(new Callable() {
            public Object call() {
                return AppSettings.getInstance().hasScanner("Gedbas") ? "" : null;
            }
        });

        final JTabbedPane tabs = (JTabbedPane) Gui.find(Gui.frame().getContentPane(), JTabbedPane.class, 0);
        Gui.click(Gui.item(Gui.frame().optionsMenu, "German"));
        Gui.waitFor(new Callable() {
            public Object call() {
                return "Datei".equals(Gui.frame().getJMenuBar().getMenu(0).getText()) ? "" : null;
            }
        });
        String german = tabs.getTitleAt(1) + ";" + Gui.menu(1, 0).getText();
        Gui.click(Gui.item(Gui.frame().optionsMenu, "English"));
        Gui.waitFor(new Callable() {
            public Object call() {
                return "File".equals(Gui.frame().getJMenuBar().getMenu(0).getText()) ? "" : null;
            }
        });
        // The check runs only after English is restored, so a failure still leaves English menus
        // for the later tests.
        assertEquals("Wichtig;Hinzuf\u00FCgen", german);

        Gui.click(Gui.item(Gui.frame().optionsMenu, "14"));
        Gui.waitFor(new Callable() {
            public Object call() {
                return ((java.awt.Component) Gui.frame().itemList.getCellRenderer()).getFont().getSize() == 14 ? "" : null;
            }
        });
        // Sets the font size back to 10 for the tests that follow.
        Gui.click(Gui.item(Gui.frame().optionsMenu, "10"));
    }

    @Test
    public void chooseBrowserKeepsExeOnly() throws Exception {
        // The executable sits in the folder with a space in its name.
        final File exe = new File("my browser/browser.exe").getAbsoluteFile();
        Gui.writeBrowser(exe);
        final File other = new File("browser.txt").getAbsoluteFile();
        Files.write(other.toPath(), new byte[0]);
        // The .txt file comes first and is refused with an error; then the .exe is accepted.
        for (final File file : new File[] { other, exe }) {
            Gui.click(Gui.item(Gui.frame().optionsMenu, "Choose Browser"));
            final JFileChooser chooser = Gui.chooser();
            Gui.edt(new Runnable() {
                public void run() {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            });
            if (file == other) {
                assertEquals("Error: Please choose a \"*.exe\" file.", Gui.answer(new Integer(JOptionPane.OK_OPTION)));
            }
        }
        // The choice is written to config.properties as a canonical path, which may happen after
        // the chooser closes, so the test waits for it.
        Gui.waitFor(new Callable() {
            public Object call() throws Exception {
                return new String(Files.readAllBytes(new File("config.properties").toPath()))
                        .contains("browser=" + exe.getCanonicalPath()) ? "" : null;
            }
        });
        assertEquals(exe.getCanonicalPath(), AppSettings.getInstance().getBrowserPath());

        // A new start with a data file reads no help page, so config.properties is not read before.
        Gui.writeBrowser(new File("chosen.exe"));
        // "fill" saves through Save & Exit and prints nothing, which leaves a data file for the
        // next start.
        assertEquals("exit 0\n", Gui.run("fill"));
        // The second start finds that data file and picks chosen.exe through the menu; its config
        // write is checked below.
        assertEquals("exit 0\n", Gui.run("choose"));
        assertTrue(new String(Files.readAllBytes(new File("config.properties").toPath()))
                .contains("browser=" + new File("chosen.exe").getCanonicalPath()));
    }

    @Test
    public void helpMenuOpensPagesAndAbout() throws Exception {
        // Waiting for at least one line covers the help page opened by the start.
        int before = Gui.browserLines(1).size();
        Gui.click(Gui.menu(4, 0));
        Gui.click(Gui.menu(4, 1));
        java.util.List lines = Gui.browserLines(before + 2);
        assertTrue(lines.get(before).toString().endsWith("help/index.htm"));
        assertTrue(lines.get(before + 1).toString().endsWith("help/support.htm"));
        // The logged support page path must be an existing file.
        assertTrue(new File(lines.get(before + 1).toString().trim()).exists());

        Gui.click(Gui.menu(4, 3));
        // Bundle key "35" holds an array whose first string must begin the About message.
        String about = ((String[]) app.getResourceBundle().getObject("35"))[0];
        assertTrue(Gui.answer(new Integer(JOptionPane.OK_OPTION)).startsWith(about));
    }
}
