/*
 * Holds one monitored item (label, detail, member keys, active flag and notes) on top of its tab
 * models, and reads and writes it in a line-based text format. getLabel builds the shown text once
 * and caches it until setLabel or setDetail clears the cache. writeTo and readFrom must stay in
 * step: a "-" separator, label, detail, active flag, member count, one line per member, the notes
 * on one line, then the super class data. DataStore.load calls readFrom with the lookup of stored
 * list items, which is passed on to the super class.
 */
package app.store;

import app.main.model.TabbedListModels;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * A monitored item: a label, a detail, a list of members,
 * an active flag and notes, stored together with its tab models.
 *   
 **/
public class MonitoredItem extends TabbedListModels {
    
    /**
     * Marks the start of each item in the data file; readFrom skips any lines before it.
     */
    private static final String SEPARATOR = "-";

    // ---------------------------------------------------------------------
    // Private fields
    // ---------------------------------------------------------------------

    private Vector members;
    
    private boolean active;
    
    private String label;
    
    private String detail;
    
    private String notes;
    
    /**
     * Cached result of getLabel; null means it must be rebuilt on the next call.
     */
    private String displayText;
    
    // ---------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------

    /**
     * Creates a monitored item with the specified values.
     * 
     * @param name the detail
     * @param ourname the label
     * @param members
     * @param active
     * @param tabCount
     */
    public MonitoredItem(final String name,
            final String ourname,
            final Vector members,
            final boolean active,
            final int tabCount) {        
        
        super(tabCount);
        this.detail = name;
        this.label = ourname;
        // The vector is stored as given, so later changes made by the caller show up in this item.
        this.members = members;
        this.active = active;                
        this.displayText = null;
        setNotes("");
        notifyChanged();
    }

    /**
     * Empty constructor.
     * @param tabCount 
     */
    public MonitoredItem(final int tabCount) {
        // Used by DataStore.load before readFrom fills in the fields; members starts empty and
        // active starts true.
        super(tabCount);
        detail = "";
        label = "";
        members = new Vector(0);
        active = true;
        setNotes("");
    }

    // ---------------------------------------------------------------------
    //  Public methods
    // ---------------------------------------------------------------------
    
    /**
     * @param detail The detail to set.
     */
    public void setDetail(final String detail) {
        this.displayText = null;
        this.detail = detail;
    }
    /**
     * @return Returns the detail.
     */
    public String getDetail() {
        return detail;
    }
    /**
     * @param label The label to set.
     */
    public void setLabel(final String label) {
        this.displayText = null;
        this.label = label;
    }
    /**
     * @return Returns the label.
     */
    public String getLabel2() {
        return label;
    }
    /**
     * @return Returns the members.
     */
    public Vector getMembers() {
        return this.members;
    }

    /**
     * @param members The members to set.
     */
    public void setMembers(final Vector members) {
        this.members = members;
    }

    /**
     * Does monitored item contain a member?
     * @param testKey
     * @return
     */
    public boolean containsMember(final String testKey) {
        // Vector.contains compares with equals, so the key must match a stored member string
        // exactly.
        return members.contains(testKey);
    }
    
    /**
     * @return Returns the active.
     */
    public boolean isActive() {
        return active;
    }
    
    /**
     * @param active The active to set.
     */
    public void setActive(final boolean active) {
        this.active = active;        
    }


    /**
     * @return Returns the notes.
     */
    public String getTitle() {
        return notes;
    }


    /**
     * @param notes The notes to set.
     */
    public void setNotes(final String notes) {
        this.notes = notes;
    }


    /**
     * @return the label, followed by ", " and the detail if there is one
     */
    public String getLabel() {
        // Example: label "Smith" and detail "John" give "Smith, John"; an empty or null detail
        // gives just the label. String.valueOf turns a null label into "null" in the joined form.
        if (displayText == null) {
            if (detail == null || detail.length() == 0) {
                displayText = label;
            } else {
                displayText = new StringBuffer(String.valueOf(label)).append(", ").append(detail).toString();
            }
        }
        return displayText;
   }

    // ---------------------------------------------------------------------
    // Methods overridden
    // ---------------------------------------------------------------------

      /**
       * Writes this item to the data file.
       * @param writer
       * @throws IOException
       */
      public void writeTo(final PrintWriter writer) throws IOException {
          writer.println(SEPARATOR);
          writer.println(label);
          writer.println(detail);
          // Written as "true" or "false"; readFrom uses Boolean.valueOf, so any other text reads
          // back as false.
          writer.println(active);
          // The count comes first so readFrom knows how many member lines follow.
          writer.println(members.size());
          Enumeration e = members.elements();
          while (e.hasMoreElements()) {
              writer.println((String) e.nextElement());
          }
          writer.println(notes.replace('\n', '\u00ff'));
          super.writeTo(writer);
      }

      public void readFrom(final BufferedReader reader, final int version, final HashMap lookup) throws IOException {            
          // skip lines up to the separator
          String s;
          while (! (s = reader.readLine()).equals(SEPARATOR)) {
              // Every line skipped before the separator sets the shared debugEnabled flag, which
              // DataStore.hasProblems reports.
              debugEnabled = true;
          }
          
          // Label and detail are read as one line each, so a newline inside either would shift
          // every later field.
          label = reader.readLine();            
          detail = reader.readLine();
          active = Boolean.valueOf(reader.readLine()).booleanValue();
          int counter = Integer.parseInt(reader.readLine());
          members = new Vector(counter);
          while (--counter >= 0) {
              members.add(reader.readLine());
          }
          
          notes = reader.readLine().replace('\u00ff', '\n').trim();
          
          // Must come last, matching writeTo, which writes the super class data after the notes.
          super.readFrom(reader, version, lookup);
      }
}
