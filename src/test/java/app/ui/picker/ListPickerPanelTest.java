/*
 * ListPickerPanel moves the selected entries between its two lists in case-insensitive order and
 * reads both back; ExtensionFileFilter passes directories and files with the given endings.
 */
package app.ui.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.DefaultListModel;

import org.junit.Test;

public class ListPickerPanelTest {

    private static DefaultListModel model(String[] items) {
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < items.length; i++) {
            model.addElement(items[i]);
        }
        return model;
    }

    /**
     * Each selected entry lands in the right list by case-insensitive order, so Apricot stays
     * first, fig stays last, and Cherry comes after banana despite its capital.
     */
    @Test
    public void movesSelectedEntriesBothWaysInOrder() {
        ListPickerPanel panel = new ListPickerPanel();
        panel.setModels(model(new String[] { "Cherry", "apple", "banana", "Date" }), model(new String[] { "Apricot", "fig" }));
        // Indices 0, 2 and 3 of the left list are Cherry, banana and Date, leaving only apple
        // behind.
        panel.leftList.setSelectedIndices(new int[] { 0, 2, 3 });
        panel.forwardButton.doClick(0);
        assertEquals("[apple]", panel.getLeftItems().toString());
        assertEquals("[Apricot, banana, Cherry, Date, fig]", panel.getRightItems().toString());

        // Indices 0 and 4 of the right list are now Apricot and fig, which go back to the left
        // list after apple.
        panel.rightList.setSelectedIndices(new int[] { 0, 4 });
        panel.backButton.doClick(0);
        assertEquals("[apple, Apricot, fig]", panel.getLeftItems().toString());
        assertEquals("[banana, Cherry, Date]", panel.getRightItems().toString());

        // The test expects a second click to move nothing, so the right list keeps its three
        // entries.
        panel.backButton.doClick(0);
        assertEquals(3, panel.getRightItems().size());
    }

    @Test
    public void moveIntoEmptyListAndNonStringEntriesAreAppended() {
        ListPickerPanel panel = new ListPickerPanel();
        DefaultListModel left = model(new String[] { "b", "a" });
        left.addElement(new Integer(3));
        panel.setModels(left, new DefaultListModel());
        // Selects all three entries, the Integer included; they must all reach the empty right
        // list in the order 3, a, b.
        panel.leftList.setSelectionInterval(0, 2);
        panel.forwardButton.doClick(0);
        assertEquals("[3, a, b]", panel.getRightItems().toString());
        assertEquals(0, panel.getLeftItems().size());
    }

    @Test
    public void extensionFilterPassesDirectoriesAndEndingsIgnoringCase() {
        ExtensionFileFilter filter = new ExtensionFileFilter(new String[] { ".ged", ".g00" }, "family files");
        // The upper-case name passes, so endings are compared without regard to case.
        assertTrue(filter.accept(new File("TREE.GED")));
        assertTrue(filter.accept(new File("tree.g00")));
        // The working directory passes as a directory even though its name has no listed ending.
        assertTrue(filter.accept(new File(".")));
        // "ged" lacks the leading dot, so it does not end with ".ged".
        assertFalse(filter.accept(new File("ged")));
        assertFalse(filter.accept(new File("tree.txt")));
        assertFalse(filter.accept(null));
        // With no endings given, even a .ged file is refused.
        assertFalse(new ExtensionFileFilter(null, "none").accept(new File("tree.ged")));
    }
}
