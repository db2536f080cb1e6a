/*
 * The rules the result tabs rest on: merging a found result by key, moving without doubling, and
 * the data file lines of a person's tabs.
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

    private static ListItem result(String link, String content, long timestamp) {
        ListItem item = new FamilySearchRecord();
        item.setUrl("http://www.example.org/", link);
        item.setContent(content);
        item.timestamp = timestamp;
        return item;
    }

    @Test
    public void addOrMergeTakesNewerContentWhereTheKnownResultStands() {
        MonitoredItem person = new MonitoredItem("Anna", "Meier", new Vector(), false, 4);
        ListItem known = person.addOrMerge(result("a.htm", "old", 10));
        person.addOrMerge(result("http://other.example.org/b.htm", "b", 10));
        person.moveToTab(0, 2, new int[] { 0 }, false);

        assertSame(known, person.addOrMerge(result("a.htm", "newer", 20)));
        assertEquals("newer", known.getContent());
        assertEquals(20, known.getTimestamp());
        ListItem invalid = result("a.htm", "invalid", 30);
        invalid.markInvalid();
        person.addOrMerge(invalid);
        assertEquals("newer", known.getContent());
        assertEquals(1, person.getTabItems(0).size());
        assertEquals("http://other.example.org/b.htm", ((ListItem) person.getTabItems(0).get(0)).getKey());
        assertEquals(known, person.getTabItems(2).get(0));
        assertEquals(2, person.getCount());
        assertEquals(null, person.getTabItems(4));
    }

    @Test
    public void moveToTabDoesNotDoubleAResult() {
        MonitoredItem person = new MonitoredItem("Anna", "Meier", new Vector(), false, 4);
        person.addOrMerge(result("a.htm", "a", 1));
        person.addOrMerge(result("b.htm", "b", 1));
        person.moveToTab(0, 1, new int[] { 0, 1 }, true);
        person.moveToTab(0, 1, new int[] { 1 }, false);
        assertEquals(1, person.getTabItems(0).size());
        assertEquals(2, person.getTabItems(1).size());
    }

    @Test
    public void writeToAndReadFromKeepTabsAndSkipUnknownKeys() throws Exception {
        MonitoredItem person = new MonitoredItem("Anna", "Meier", new Vector(), true, 4);
        person.setNotes("born\nin Berlin");
        ListItem first = person.addOrMerge(result("a.htm", "line one\nline two", 5));
        ListItem second = person.addOrMerge(result("b.htm", "b", 5));
        person.moveToTab(0, 3, new int[] { 1 }, false);
        person.setName("1700000000000");
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        first.writeTo(writer);
        person.writeTo(writer);
        writer.close();

        BufferedReader reader = new BufferedReader(new StringReader(text.toString()));
        ListItem read = new FamilySearchRecord();
        read.readFrom(reader, 5);
        assertEquals("http://www.example.org/a.htm", read.getKey());
        assertEquals("line one\nline two", read.getContent());
        assertEquals(5, read.getTimestamp());
        HashMap lookup = new HashMap();
        lookup.put(read.getKey(), read);
        MonitoredItem loaded = new MonitoredItem(4);
        loaded.readFrom(reader, 5, lookup);
        assertEquals("Meier, Anna", loaded.getLabel());
        assertEquals("born\nin Berlin", loaded.getTitle());
        assertEquals("1700000000000", loaded.getName());
        assertSame(read, loaded.getTabItems(0).get(0));
        assertEquals(0, loaded.getTabItems(3).size());
        assertEquals(second.getKey(), ((ListItem) person.getTabItems(3).get(0)).getKey());
    }
}
