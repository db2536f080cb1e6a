/*
 * Holds one monitored item (last name, first name, member keys, active flag and notes) on top of
 * its tab models, and reads and writes it in a line-based text format. getLabel builds the shown
 * text once and caches it until setLastName or setFirstName clears the cache. writeTo and readFrom
 * must stay in step: a "-" separator, last name, first name, active flag, member count, one line
 * per member, the notes on one line, then the super class data. DataStore.load calls readFrom with
 * the lookup of stored list items, which is passed on to the super class.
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
 * A monitored item: a last name, a first name, a list of members,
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
    
    private String lastName;
    
    private String firstName;
    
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
     * @param firstName the first name
     * @param lastName the last name
     * @param members
     * @param active
     * @param tabCount
     */
    public MonitoredItem(final String firstName,
            final String lastName,
            final Vector members,
            final boolean active,
            final int tabCount) {        
        
        super(tabCount);
        this.firstName = firstName;
        this.lastName = lastName;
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
        firstName = "";
        lastName = "";
        members = new Vector(0);
        active = true;
        setNotes("");
    }

    // ---------------------------------------------------------------------
    //  Public methods
    // ---------------------------------------------------------------------
    
    /**
     * @param firstName The first name to set.
     */
    public void setFirstName(final String firstName) {
        this.displayText = null;
        this.firstName = firstName;
    }
    /**
     * @return Returns the first name.
     */
    public String getFirstName() {
        return firstName;
    }
    /**
     * @param lastName The last name to set.
     */
    public void setLastName(final String lastName) {
        this.displayText = null;
        this.lastName = lastName;
    }
    /**
     * @return Returns the last name.
     */
    public String getLastName() {
        return lastName;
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
    public String getNotes() {
        return notes;
    }


    /**
     * @param notes The notes to set.
     */
    public void setNotes(final String notes) {
        this.notes = notes;
    }


    /**
     * @return the last name, followed by ", " and the first name if there is one
     */
    public String getLabel() {
        // Example: last name "Smith" and first name "John" give "Smith, John"; an empty or null
        // first name gives just the last name. String.valueOf turns a null last name into "null".
        if (displayText == null) {
            if (firstName == null || firstName.length() == 0) {
                displayText = lastName;
            } else {
                displayText = new StringBuffer(String.valueOf(lastName)).append(", ").append(firstName).toString();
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
          writer.println(lastName);
          writer.println(firstName);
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
              // Every line skipped before the separator sets the shared linesSkipped flag, which
              // DataStore.hasProblems reports.
              linesSkipped = true;
          }
          
          // Last and first name are read as one line each, so a newline inside either would shift
          // every later field.
          lastName = reader.readLine();            
          firstName = reader.readLine();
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
