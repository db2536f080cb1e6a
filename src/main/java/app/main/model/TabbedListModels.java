/*
 * One person's search results, sorted into tabs of ListItem models. New results go to tab 0
 * through addOrMerge, which looks keys up in an index over all tabs; the index is built on first
 * use and dropped by invalidateIndex, clearIndex and notifyChanged. lastScanned holds the time of
 * the last finished scan in milliseconds. writeTo and readFrom must stay in step: lastScanned, then
 * for each tab its count and one key per line.
 */
package app.main.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.DefaultListModel;

/**
 * A set of list models, one per tab, with the results found for one entry.
 */
public abstract class TabbedListModels {

    /**
     * Set when a data file held lines that had to be skipped; DataStore.hasProblems reports it.
     */
    public static boolean linesSkipped = false;

    private DefaultListModel tabs[];

    /**
     * Time of the last finished scan in milliseconds, "" before the first.
     */
    private String lastScanned;

    /**
     * Result by key over all tabs; null until addOrMerge builds it.
     */
    private HashMap index;

    /**
     * Creates one empty model per tab.
     *
     * @param tabCount the number of tabs
     */
    public TabbedListModels(final int tabCount) {
        tabs = new DefaultListModel[tabCount];
        for (int i = 0; i < tabCount; i++) {
            tabs[i] = new DefaultListModel();
        }
        lastScanned = "";
        index = null;
    }

    public abstract String getLabel();

    public abstract String getNotes();

    public String getLastScanned() {
        return lastScanned;
    }

    public void setLastScanned(final String lastScanned) {
        this.lastScanned = lastScanned;
    }

    /**
     * @return the model of the tab, or null past the last tab
     */
    public DefaultListModel getTabItems(final int tab) {
        return tab < tabs.length ? tabs[tab] : null;
    }

    /**
     * @return the number of results in all tabs
     */
    public int getCount() {
        int count = 0;
        for (int i = 0; i < tabs.length; i++) {
            count += tabs[i].size();
        }
        return count;
    }

    /**
     * @return true while there are results, so the names must not change
     */
    public boolean isFixed() {
        return getCount() > 0;
    }

    /**
     * Adds a found result to tab 0, or merges it into the known result with the same key: that one
     * takes the found content and timestamp if the found one is newer, and stays where it is.
     *
     * @param found the result found
     * @return the result now held
     */
    public synchronized ListItem addOrMerge(final ListItem found) {
        if (index == null) {
            index = new HashMap();
            for (int i = 0; i < tabs.length; i++) {
                for (int j = 0; j < tabs[i].size(); j++) {
                    ListItem item = (ListItem) tabs[i].getElementAt(j);
                    index.put(item.getKey(), item);
                }
            }
        }
        ListItem known = (ListItem) index.get(found.getKey());
        if (known == null) {
            index.put(found.getKey(), found);
            tabs[0].addElement(found);
            return found;
        }
        if (found.getTimestamp() > known.getTimestamp()) {
            known.setContent(found.getContent());
            known.timestamp = found.getTimestamp();
        }
        return known;
    }

    public synchronized void invalidateIndex() {
        index = null;
    }

    public synchronized void clearIndex() {
        index = null;
    }

    /**
     * The entry's data changed, so the index is dropped.
     */
    public void notifyChanged() {
        invalidateIndex();
    }

    /**
     * Moves the selected results of one tab to another; a result already there is not added
     * twice. With copy the results stay in the first tab too.
     */
    public synchronized void moveToTab(final int from, final int to, final int selection[], final boolean copy) {
        Object moved[] = new Object[selection.length];
        for (int i = 0; i < selection.length; i++) {
            moved[i] = tabs[from].getElementAt(selection[i]);
        }
        for (int i = 0; i < moved.length; i++) {
            if (!tabs[to].contains(moved[i])) {
                tabs[to].addElement(moved[i]);
            }
            if (!copy) {
                tabs[from].removeElement(moved[i]);
            }
        }
    }

    /**
     * Writes the time of the last scan and, for each tab, its count and the keys of its results.
     */
    public void writeTo(final PrintWriter writer) throws IOException {
        writer.println(lastScanned);
        for (int i = 0; i < tabs.length; i++) {
            writer.println(tabs[i].size());
            for (int j = 0; j < tabs[i].size(); j++) {
                writer.println(((ListItem) tabs[i].getElementAt(j)).getKey());
            }
        }
    }

    /**
     * Reads what writeTo wrote, taking each result from the lookup by its key; keys missing there
     * are skipped.
     */
    public void readFrom(final BufferedReader reader, final int version, final HashMap lookup) throws IOException {
        lastScanned = reader.readLine();
        for (int i = 0; i < tabs.length; i++) {
            int count = Integer.parseInt(reader.readLine());
            while (--count >= 0) {
                Object item = lookup.get(reader.readLine());
                if (item != null) {
                    tabs[i].addElement(item);
                }
            }
        }
    }
}
