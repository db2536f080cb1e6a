/*
 * Loads and saves the monitored items and their shared list items as a gzip-compressed text file.
 * load reads a header (version, tab count, list item count), then the list items into a key
 * lookup, migrating older versions, then the monitored items, which resolve their tab contents
 * through that lookup. save writes the same layout at CURRENT_VERSION after moving the previous
 * file to the backup name and merging duplicate list items by key. loadFailed and fileMissing
 * record what went wrong for hasProblems and wasFileMissing, saved limits writing to one successful
 * call per instance, and getInstance hands out one shared instance.
 */
package app.store;

import app.config.AppSettings;
import app.log.Logger;
import app.main.model.ListItem;
import app.main.model.TabbedListModels;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.JProgressBar;
import javax.swing.ListModel;

/**
 * Loads and saves the state of this program.
 * 
 * <p>
 * State is saved in a gzip-compressed file and is
 * written at most once.
 * </p>
 * 
 */
public class DataStore {
    
    // ---------------------------------------------------------------------
    //  Private constants
    // ---------------------------------------------------------------------

    private static final int CURRENT_VERSION = 5;

    /**
     * Relative names, resolved against the working directory; save renames the data file to the
     * backup name before writing a new one.
     */
    static final String DATA_FILE    = "data.sob";

    static final String BACKUP_FILE  = "data.bak";

    // ---------------------------------------------------------------------
    //  Private fields
    // ---------------------------------------------------------------------
    
    private static DataStore instance = null;
    
    private boolean loadFailed;
    private boolean fileMissing;
    
    /**
     * Set at the end of the first save call that wrote the file; later calls then return at once.
     */
    private boolean saved = false;
    

    // ---------------------------------------------------------------------
    //  Constructors
    // ---------------------------------------------------------------------    
    
    /**
     * Constructor
     */
    public DataStore() {
        loadFailed = false;
        fileMissing = false;
    }

    // ---------------------------------------------------------------------
    //  Public methods
    // ---------------------------------------------------------------------

    public static DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }
    
    /**
     * Reads the stored items and adds the monitored items to the target.
     * 
     */
    public synchronized void load(final DefaultListModel target, final JProgressBar progress) {

        Logger.log(4, "Enter: Loader.loadMonitoredObjects()");
        
        BufferedReader reader = null;
        FileInputStream file = null;
        try {
            // Layers are file, 4096-byte buffer, gzip decompression, then text lines; save builds
            // the matching writer stack.
            reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new BufferedInputStream(file = new FileInputStream(DATA_FILE), 4096), 4096)));
            
            // Header: version, tab count and item count
            
            int version = Integer.parseInt(reader.readLine());
            int tabCount = Integer.parseInt(reader.readLine());
            int count = Integer.parseInt(reader.readLine());
            // Files older than version 5 open the readme help.
            if (version < 5) {
                AppSettings.getInstance().openReadmeHelp();
            }            
            // Sized so the default 0.75 load factor is not exceeded: 300 items give a capacity of
            // 401.
            HashMap lookup = new HashMap(1 + (count * 4 / 3));
            while (--count >= 0) {
                // Every stored list item is read as a FamilySearchRecord, so its URL key is built
                // by that class.
                ListItem item = new FamilySearchRecord();
                item.readFrom(reader, version);
                String key = item.getKey();
                // Migrations run in order: version 1 files lose HTML "&amp;" entities, versions up
                // to 2 are trimmed to the URL, and versions up to 3 are re-keyed from the migrated
                // URL, replacing the key read above.
                if (version == 1) {
                    stripEntities(item);
                }
                if (version <= 2) {
                    trimToUrl(item);
                }
                if (version <= 3) {
                    key = ((FamilySearchRecord) item).normalizedKey();
                }
                lookup.put(key, item);
            }

            Logger.log(4, "Loader.loadMonitoredObjects() - 1");            
            
            // The monitored items:
            
            count = Integer.parseInt(reader.readLine());
            target.ensureCapacity(count);
            while (--count >= 0) {
                try {
                    // A failing item counts as a load problem and the loop goes on; the next
                    // readFrom skips lines up to its separator, so later items can still be read.
                    MonitoredItem item = new MonitoredItem(tabCount);
                    item.readFrom(reader, version, lookup);
                    target.addElement(item);
                } catch (Exception e) {
                    loadFailed = true;
                }
            }

            Logger.log(4, "Loader.loadMonitoredObjects() - 2");                        
        } catch (FileNotFoundException e) {
            Logger.logException(1, "", e);
            fileMissing = true;
            loadFailed = true;
        } catch (Exception e) {
            Logger.logException(1, "", e);
            loadFailed = true;
        } finally {
            // Runs on every path, resetting the progress bar.
            progress.setValue(0);
            try { reader.close(); } catch (Exception e) {}
            // The file itself, for a file that is not gzip data and left reader null
            try { file.close(); } catch (Exception e) {}
            Logger.log(4, "Leave: Loader.loadMonitoredObjects()");            
        }
    }
    
    public boolean hasProblems() {
        // Also true when any MonitoredItem.readFrom had to skip lines before a separator.
        if (loadFailed == true || TabbedListModels.linesSkipped == true) {
            return true;
        }
        return false;
    }

    /**
     * Saves the state of this program.  Only the first
     * call that succeeds writes anything; a failure throws IllegalStateException.
     * 
     * @param source the monitored items
     * @param tabCount
     * @param progress
     */
    public synchronized void save(final DefaultListModel source, 
            final int tabCount, 
            final JProgressBar progress) {          
        
        /* 
         * If it has been saved already, don't write it again. 
         */
        
        Logger.log(4, "Enter: Loader.saveMonitoredObjects()");
        if (saved) {
            return;
        }
        long startTime = System.currentTimeMillis();
        
        // Replace the old backup with the current data file:
        
        boolean moved = false;
        try {
            // The previous data file becomes the backup, replacing the older backup; if either
            // step fails, the data file is simply overwritten.
            new File(BACKUP_FILE).delete();
            moved = new File(DATA_FILE).renameTo(new File(BACKUP_FILE));
        } catch (Exception ignored) {
            // we will try to overwrite the file
        }
        Exception failure = null;
        PrintWriter writer = null;
        try {
            HashMap lookup = new HashMap();
            
            // Collect the newest item for each key:
            
            Enumeration items = source.elements();
            while (items.hasMoreElements()) {
                TabbedListModels item = (TabbedListModels) items.nextElement();
                for (int ii=0; ii<tabCount; ii++) {
                    ListModel childModel = item.getTabItems(ii);
                    if (childModel != null) {
                        for (int i2=0; i2<childModel.getSize(); i2++) {
                            ListItem child = (ListItem) childModel.getElementAt(i2);
                            ListItem other = (ListItem) lookup.get(child.getKey());
                            // The same key can sit in several tab models; the copy with the
                            // greatest timestamp wins, and on equal timestamps the first one seen
                            // stays. Example: timestamps 10 then 20 keep the second.
                            if (other == null || other.getTimestamp() < child.getTimestamp()) {
                                lookup.put(child.getKey(), child);
                            }
                        }
                    }
                }
            }                    
            Logger.log(4, "Loader.saveMonitoredObjects() - 1");
            
            writer = new PrintWriter(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(DATA_FILE), 4096), 4096));
            writer.println(CURRENT_VERSION);
            writer.println(tabCount);
            
            int count = 0;
            progress.setMinimum(0);
            // One progress step per list item and per monitored item, counted through both loops
            // below.
            progress.setMaximum(source.size() + lookup.size());
            progress.revalidate();
            progress.repaint();
            
            // Store the elements:
            
            writer.println(lookup.size());
            Iterator i = lookup.values().iterator();
            while (i.hasNext()) {
                progress.setValue(count++);
                ((ListItem) i.next()).writeTo(writer);
            }
                    
            // Store the monitored items:
            
            writer.println(source.size());
            items = source.elements();
            while (items.hasMoreElements()) {
                progress.setValue(count++);
                TabbedListModels item = (TabbedListModels) items.nextElement();
                item.writeTo(writer);
            }
            writer.close();
            // PrintWriter keeps its write errors to itself; checkError reports them.
            if (writer.checkError()) {
                throw new IOException("Couldn't write " + DATA_FILE);
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            try { writer.close(); } catch (Exception e) {}
        }
        if (failure != null) {
            // The previous data file is put back and saved stays false, so a later call can write
            // again; the caller learns of the failure.
            if (moved) {
                new File(DATA_FILE).delete();
                new File(BACKUP_FILE).renameTo(new File(DATA_FILE));
            }
            throw new IllegalStateException(failure.toString());
        }
        saved = true;
           
        Logger.log(4, new StringBuffer("save: ").append(System.currentTimeMillis() - startTime).append(" ms").toString());
    }

    public boolean wasFileMissing() {
        return fileMissing;
    }
    
    // ---------------------------------------------------------------------
    //  Private methods
    // ---------------------------------------------------------------------
    
    private void stripEntities(ListItem item) {
        // Each case-insensitive "&amp;" keeps its '&' and loses the next four characters,
        // repeating until none is left: "a&amp;amp;b" becomes "a&amp;b" and then "a&b".
        StringBuffer tmp = new StringBuffer(item.getUrl());
        int start;
        while ((start = tmp.toString().toLowerCase().indexOf("&amp;")) != -1) {
            tmp.delete(start + 1, start + 5);
        }
        item.setUrlDirect(tmp.toString());
    }
    
    
    
    private void trimToUrl(ListItem item) {
        String url = item.getUrl();
        if (url != null) {
            if (url.length() > 6) {
                int i = url.indexOf("http://", 6);
                if (i > 0) {
                    url = url.substring(i);
                }
            }
        }
        item.setUrlDirect(url);
    }    
    
    private void migrateEntry(ListItem item) {
    }    
}
