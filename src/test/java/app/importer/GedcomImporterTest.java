/*
 * Person > Import as the menu runs it (GedcomApplication.importPersons with its GedcomImporter),
 * answering the dialogs from here, and the rules the import rests on.
 */
package app.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.store.FamilyReportBuilder;
import app.store.MonitoredItem;
import app.ui.Gui;
import app.ui.country.CountryItem;
import app.ui.country.ListComboDialog;
import app.ui.country.NoticeDialog;

/**
 * All tests share one running program, and the counts checked through persons(...) are list sizes,
 * so each test relies on the list being emptied by clearList first.
 */
public class GedcomImporterTest {

    /**
     * Boxed answer handed to Gui.answer to close an option dialog with OK.
     */
    private static final Integer OK = new Integer(JOptionPane.OK_OPTION);

    /**
     * Minimal header put before each generated file; the files then differ only in their CHAR line
     * and records.
     */
    private static final String HEAD = "0 HEAD\n1 SOUR test\n";

    private static GedcomApplication app;

    @BeforeClass
    public static void startProgram() throws Exception {
        app = Gui.start();
    }

    @Before
    public void clearList() throws Exception {
        Gui.clear(app);
    }

    /**
     * Writes the text into the working directory and returns the absolute path, so the file
     * chooser receives a full path.
     */
    private static File file(String name, String text) throws Exception {
        File file = new File(name).getAbsoluteFile();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /** Chooses Person > Import, picks the file, selects the country (null: unticks the box) and starts. */
    private static NoticeDialog startImport(final File file, final String country) throws Exception {
        Gui.click(Gui.menu(1, 4));
        // The explanatory message appears before the chooser and must be confirmed first.
        assertTrue(Gui.answer(OK).startsWith("You can import your ancestors"));
        final JFileChooser chooser = Gui.chooser();
        // Selection and approval run on the event thread through Gui.edt, as Swing components
        // expect.
        Gui.edt(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        final NoticeDialog dialog = (NoticeDialog) Gui.window(NoticeDialog.class);
        Gui.edt(new Runnable() {
            public void run() {
                JList list = (JList) Gui.find(dialog, JList.class, 0);
                // Clearing first means a null or unknown country selects no item, since
                // getCode().equals(null) is false; for null the checkbox is also unticked.
                list.clearSelection();
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    if (((CountryItem) list.getModel().getElementAt(i)).getCode().equals(country)) {
                        list.setSelectedIndex(i);
                    }
                }
                ((JCheckBox) Gui.find(dialog, JCheckBox.class, 0)).setSelected(country != null);
            }
        });
        // The dialog is returned so the caller can wait for it to close.
        Gui.click(Gui.button(dialog, "Start Import"));
        return dialog;
    }

    /** Waits until the dialog is closed and the list holds count persons; returns them by label. */
    private static TreeMap persons(final NoticeDialog dialog, final int count) throws Exception {
        Gui.waitFor(new Callable() {
            public Object call() {
                // Yields non-null only once the dialog is gone and the list has reached count, the
                // condition waitFor polls for.
                return !dialog.isShowing() && app.getListModel().size() == count ? "" : null;
            }
        });
        Thread.sleep(200);
        // Keyed by label, the TreeMap orders persons alphabetically whatever their order in the
        // list.
        TreeMap persons = new TreeMap();
        for (int i = 0; i < app.getListModel().size(); i++) {
            MonitoredItem item = (MonitoredItem) app.getListModel().get(i);
            persons.put(item.getLabel(), item);
        }
        return persons;
    }

    @Test
    public void importAddsPersonsWithSummaryAndChosenCountries() throws Exception {
        File tree = new File(getClass().getResource("/tree.ged").toURI());
        NoticeDialog dialog = startImport(tree, "DE");
        // The ANSEL question comes from the file's character set and must be confirmed before any
        // person is added.
        assertTrue(Gui.answer(OK).startsWith("The GEDCOM file was created with the character set \"ANSEL\"."));
        TreeMap persons = persons(dialog, 5);
        assertEquals("Importing finished. Please verify the imported data.", Gui.status());
        assertEquals("[Bauer, Hans, Bauer, Karl, Meier, Anna, Meier, Johann, Schulz, Maria]", persons.keySet().toString());
        // Gui.labels gives the list order, which here equals the sorted labels.
        assertEquals("Bauer, Hans;Bauer, Karl;Meier, Anna;Meier, Johann;Schulz, Maria;", Gui.labels(app));
        MonitoredItem anna = (MonitoredItem) persons.get("Meier, Anna");
        // Each fact line pads its date so "in" starts at column 17: "* " plus "3 Mar 1850" (10)
        // plus 5 blanks, or "  oo " plus "20 May 1848" (11) plus 1 blank; role labels such as
        // "Father:   " and "  Child:  " are both 10 wide.
        assertEquals("* 3 Mar 1850     in Berlin\n"
                + "~ 10 Mar 1850    in Berlin\n"
                + "Father:   Meier, Johann\n"
                + "Mother:   Schulz, Maria\n"
                + "Spouse:   Bauer, Karl\n"
                + "  oo 7 Jun 1872  in Berlin\n"
                + "  Child:  Bauer, Hans\n", anna.getNotes());
        assertEquals("* 1 Jan 1820     in Hamburg\n"
                + "+ 5 Mar 1890     in Berlin\n"
                + "Spouse:   Schulz, Maria\n"
                + "  oo 20 May 1848 in Hamburg\n"
                + "  Child:  Meier, Anna\n", ((MonitoredItem) persons.get("Meier, Johann")).getNotes());
        // An unknown birth date shows as "???", padded to the same column.
        assertEquals("* ???            in Berlin\n"
                + "Father:   Bauer, Karl\n"
                + "Mother:   Meier, Anna\n", ((MonitoredItem) persons.get("Bauer, Hans")).getNotes());
        // The country chosen in the dialog becomes the person's member list, and the person is
        // active.
        assertEquals("[DE]", anna.getMembers().toString());
        assertTrue(anna.isActive());

        // Item 0 of the same menu opens a ListComboDialog whose selected items reflect the country
        // chosen at import.
        Gui.click(Gui.menu(1, 0));
        final ListComboDialog add = (ListComboDialog) Gui.window(ListComboDialog.class);
        // One-element array carries the selection out of the anonymous Runnable.
        final Object[] selected = new Object[1];
        Gui.edt(new Runnable() {
            public void run() {
                selected[0] = add.getSelectedItems();
                Gui.button(add, "Close").doClick(0);
            }
        });
        assertEquals("[DE]", selected[0].toString());
    }


    @Test
    public void characterSetQuestionNamesEachFilesSetAndCancelImportsNothing() throws Exception {
        String person = "0 @I1@ INDI\n1 NAME Otto /Kraus/\n0 TRLR\n";
        // UTF-8 and IBMPC both raise the question naming the file's set; each confirmed import
        // adds Otto again, so the count goes to 1 and then 2.
        NoticeDialog dialog = startImport(file("utf.ged", HEAD + "1 CHAR UTF-8\n" + person), null);
        assertTrue(Gui.answer(OK).startsWith("The GEDCOM file was created with the character set \"UTF-8\"."));
        persons(dialog, 1);
        dialog = startImport(file("ibm.ged", HEAD + "1 CHAR IBMPC\n" + person), null);
        assertTrue(Gui.answer(OK).startsWith("The GEDCOM file was created with the character set \"IBMPC\"."));
        persons(dialog, 2);

        dialog = startImport(file("none.ged", HEAD + person), null);
        // Without a CHAR line a different question appears; cancelling it leaves the count at 2.
        assertTrue(Gui.answer(new Integer(JOptionPane.CANCEL_OPTION)).startsWith(
                "The character set of the GEDCOM file could not be identified."));
        persons(dialog, 2);

        dialog = startImport(file("ascii.ged", HEAD + "1 CHAR ASCII\n" + person), null);
        // ASCII raises no question, so the import runs straight through to 3.
        persons(dialog, 3);
    }

    @Test
    public void fileThatCannotBeParsedShowsErrorAndAddsNothing() throws Exception {
        // A "1 SEX" line with no value makes the file fail to parse; the error dialog is shown and
        // the list stays empty.
        NoticeDialog dialog = startImport(file("broken.ged", HEAD + "1 CHAR ASCII\n0 @I1@ INDI\n1 NAME Otto /Kraus/\n1 SEX\n0 TRLR\n"), null);
        assertEquals("Error: Corrupt input file.\n\nCouldn't read all data....", Gui.answer(OK));
        assertEquals(0, persons(dialog, 0).size());
    }

    /** Reads the file with the import's builder and returns label: notes of each person. */
    private static String build(File file) {
        // Uses the builder directly, without dialogs: parseFiles reads the file, buildItems yields
        // the persons, and newlines in notes become "/" so each fits on one line of the map
        // string.
        FamilyReportBuilder builder = new FamilyReportBuilder(file.getPath(), 4, new java.util.Vector(), false, app.getResourceBundle());
        builder.parseFiles();
        TreeMap persons = new TreeMap();
        for (Iterator i = builder.buildItems().iterator(); i.hasNext();) {
            MonitoredItem item = (MonitoredItem) i.next();
            persons.put(item.getLabel(), item.getNotes().replace('\n', '/'));
        }
        return persons.toString();
    }

    @Test
    public void nameFormsAndPersonsWithoutUsableSurname() throws Exception {
        // Expected: a surname alone or a given name alone becomes the label, GIVN replaces the
        // given name from NAME, text after the slashes is dropped, "Emil //" and "/(?)/" yield no
        // person, while "(?)" arriving through SURN is kept.
        assertEquals("{Kraus=, Lang, Friedrich=, Otto=, Schmidt, Eva=, Weber (?), Ida=}", build(file("names.ged", HEAD
                + "0 @I1@ INDI\n1 NAME /Kraus/\n"
                + "0 @I2@ INDI\n1 NAME Otto\n"
                + "0 @I3@ INDI\n1 NAME Emil //\n"
                + "0 @I4@ INDI\n1 NAME Fritz /Lang/\n1 GIVN Friedrich\n"
                + "0 @I5@ INDI\n1 NAME Eva /Schmidt/ geb. Roth\n"
                + "0 @I6@ INDI\n1 NAME Paul /(?)/\n"
                + "0 @I7@ INDI\n1 SURN Weber (?)\n1 GIVN Ida\n"
                + "0 TRLR\n")));
    }

    @Test
    public void continuationFileIsReadWhenAFileEndsWithoutTrailer() throws Exception {
        // split.ged has no TRLR line; the expected notes show split.g00 adding the marriage date
        // and place to F1 and split.g01 ending the data, and the unknown WIFE @I9@ produces no
        // Spouse line.
        file("split.ged", HEAD + "0 @I1@ INDI\n1 NAME Otto /Kraus/\n0 @I2@ INDI\n1 NAME Ida /Kraus/\n"
                + "0 @F1@ FAM\n1 HUSB @I1@\n1 CHIL @I2@\n");
        file("split.g00", "1 MARR\n2 DATE 1 MAY 1900\n2 PLAC Kassel\n");
        file("split.g01", "1 WIFE @I9@\n0 TRLR\n");
        assertEquals("{Kraus, Ida=Father:   Kraus, Otto/, Kraus, Otto=  oo 1 May 1900  in Kassel/  Child:  Kraus, Ida/}",
                build(new File("split.ged")));
    }
}
