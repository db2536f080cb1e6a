/*
 * The rules the result tabs rest on that the program's jobs do not show: an invalid result does
 * not replace a known one, moving does not double a result, and reading a person's tabs skips
 * keys missing from the data file.
 */
package app.main.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

import app.store.FamilySearchRecord;
import app.store.MonitoredItem;

public class TabbedListModelsTest {

    /**
     * Builds a result with a fixed base URL, the given link, content and a timestamp set directly.
     */
    private static ListItem result(String link, String content, long timestamp) {
        ListItem item = new FamilySearchRecord();
        item.setUrl("http://www.example.org/", link);
        item.setContent(content);
        item.timestamp = timestamp;
        return item;
    }

    @Test
    public void invalidResultDoesNotReplaceAKnownOne() {
        MonitoredItem person = new MonitoredItem("Anna", "Meier", new Vector(), false, 4);
        // addOrMerge returns the item held by the person, so the effect of later merges can be
        // checked on known.
        ListItem known = person.addOrMerge(result("a.htm", "old", 10));
        ListItem invalid = result("a.htm", "invalid", 30);
        invalid.markInvalid();
        // Same link and a newer timestamp (30 over 10), yet the invalid result leaves the content
        // "old" and adds no entry.
        person.addOrMerge(invalid);
        assertEquals("old", known.getContent());
        assertEquals(1, person.getCount());
    }

    @Test
    public void moveToTabDoesNotDoubleAResult() {
        MonitoredItem person = new MonitoredItem("Anna", "Meier", new Vector(), false, 4);
        person.addOrMerge(result("a.htm", "a", 1));
        person.addOrMerge(result("b.htm", "b", 1));
        // The expected sizes imply the first call, with true, copies both results to tab 1 and
        // keeps them in tab 0; the second, with false, takes result 1 out of tab 0 without adding
        // a second copy to tab 1.
        person.moveToTab(0, 1, new int[] { 0, 1 }, true);
        person.moveToTab(0, 1, new int[] { 1 }, false);
        assertEquals(1, person.getTabItems(0).size());
        assertEquals(2, person.getTabItems(1).size());
    }

    @Test
    public void readFromSkipsKeysMissingFromTheLookup() throws Exception {
        MonitoredItem person = new MonitoredItem("Anna", "Meier", new Vector(), true, 4);
        ListItem first = person.addOrMerge(result("a.htm", "a", 5));
        person.addOrMerge(result("b.htm", "b", 5));
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        // The person's tabs are written as text here and read back into a new MonitoredItem below.
        person.writeTo(writer);
        writer.close();

        HashMap lookup = new HashMap();
        // The lookup holds only the first result's key, so the second key in the text finds
        // nothing and is skipped.
        lookup.put(first.getKey(), first);
        MonitoredItem loaded = new MonitoredItem(4);
        loaded.readFrom(new BufferedReader(new StringReader(text.toString())), 5, lookup);
        assertEquals(1, loaded.getTabItems(0).size());
        // The loaded tab holds the lookup's own instance, not a copy.
        assertSame(first, loaded.getTabItems(0).get(0));
    }
}
