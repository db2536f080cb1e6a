/*
 * Turns the individuals read by GedcomReader into monitored items: buildItems walks the
 * individuals map and, for each person with a usable surname, makes an item labelled with the
 * surname and detailed with the given name, whose notes are a fixed-column text summary. The
 * summary is built in the shared buffer field by appendLine, appendRelation and appendFamily, so
 * buildItems must start a new buffer before each person. The five label strings are static and set
 * by every constructor from the resource bundle, so a later instance replaces them for all
 * instances.
 */
package app.store;

import app.gedcom.FamilyEvent;
import app.gedcom.GedcomReader;
import app.gedcom.Person;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Builds monitored items from the individuals read from a GEDCOM file,
 * each with a text summary of the person's events and relations.
 * 
 **/
public class FamilyReportBuilder extends GedcomReader {

    // ---------------------------------------------------------
    //  Private constants
    // ---------------------------------------------------------    
        
    private static final String NEWLINE = "\n";    
            
    // ---------------------------------------------------------
    //  Private fields
    // ---------------------------------------------------------

    private static String fatherLabel;
    private static String motherLabel;
    private static String spouseLabel;    
    private static String childLabel;
    private static String inLabel;  
    
    /**
     * Passed to each item as its tab count.
     */
    private int tabCount;
    private Vector countries;
    private StringBuffer buffer;
    /**
     * Passed to each item as its active flag.
     */
    private boolean active;
    
    // ---------------------------------------------------------
    //  Constructors
    // ---------------------------------------------------------

    /**
     * Constructor
     * 
     * @param gedcomFileName
     * @param tabCount
     * @param countries 
     * @param active
     * @param resources
     */
    public FamilyReportBuilder(String gedcomFileName, int tabCount, Vector countries, boolean active, ResourceBundle resources) {
        super(gedcomFileName);
        this.tabCount = tabCount;
        this.countries = countries;
        this.active = active;    
        // ResourceBundle.getString throws MissingResourceException when a key is absent, so the
        // bundle must hold FATHER, MOTHER, SPOUSE, CHILD and IN.
        FamilyReportBuilder.fatherLabel = resources.getString("FATHER");
        FamilyReportBuilder.motherLabel = resources.getString("MOTHER");
        FamilyReportBuilder.spouseLabel = resources.getString("SPOUSE");
        FamilyReportBuilder.childLabel = resources.getString("CHILD");
        FamilyReportBuilder.inLabel = resources.getString("IN");
    }
            
    // ---------------------------------------------------------
    //  Public methods
    // ---------------------------------------------------------

    /**
     * Creates one monitored item for every individual with a
     * usable surname.
     * 
     * @return the monitored items
     */
    public Collection buildItems() {
        
        ArrayList list = new ArrayList(individuals.values().size());
        for (Person p : (Collection<Person>) individuals.values()) {
            // After '?', '(' and ')' become spaces and the result is trimmed, something must
            // remain; for example "(?)" is skipped while "Smith (?)" is kept.
            if (p.surname != null &&
                p.surname.replace('?', ' ')
                        .replace(')', ' ')
                        .replace('(', ' ')
                        .trim()
                        .length() > 0) {
                
                // Each item gets its own copy of the countries vector; the given name becomes the
                // first name and the surname the last name.
                MonitoredItem result = new MonitoredItem(p.givenName, p.surname, new Vector(countries), active, tabCount);
                buffer = new StringBuffer();   
                
                // Birth, baptism and death, then the parents:
                
                appendLine("*", p.birthDate, p.birthPlace);
                appendLine("~", p.baptismDate, p.baptismPlace);
                appendLine("+", p.deathDate, p.deathPlace);
                appendRelation(fatherLabel, p.fatherId, false);
                appendRelation(motherLabel, p.motherId, false);

                // Handle families:
                
                for (FamilyEvent ev : (ArrayList<FamilyEvent>) p.events) {
                    appendFamily(ev);
                }
                
                result.setNotes(buffer.toString());
                list.add(result);
            }            
        }
        return list;
    }
    
    // ---------------------------------------------------------
    //  Private methods
    // ---------------------------------------------------------
    
    private void appendLine(String key, String date, String place) {
        // Date and place must not be null; with both empty nothing is written.
        if (date.length() == 0 && place.length() == 0) {
            return;
        }
        buffer.append(key)
              .append(' ');
        // The padding puts inLabel at column 17 either way: key "*" with date "1 JAN 1900" gives
        // 1+1+10+5 characters, a missing date gives 1+1+3+12, and key "  oo" with the same date
        // gives 4+1+10+2.
        if (date.length() == 0) {
            buffer.append("???");
            appendSpaces(13 - key.length());
        } else {
            buffer.append(date);
            appendSpaces(16 - date.length() - key.length());
        }
        buffer.append(inLabel)
              .append(' ');
        if (place.length() == 0) {
            buffer.append("???");
        } else {
            buffer.append(place);
        }
        buffer.append(NEWLINE);        
    }    
    
    private void appendRelation(String key, String personId, boolean indent) {        
        // Empty ids and ids not in the individuals map write nothing; personId must not be null.
        if (personId.length() == 0) {
            return;
        }
        Person parent = (Person) individuals.get(personId);
        if (parent == null) {
            return;
        }
        if (indent) {
            buffer.append("  ");
        }
        buffer.append(key)
              .append(':');
        // Both widths put the name at column 10: a key of length 6 gives 6+1+3 characters, and an
        // indented key of length 5 gives 2+5+1+2.
        if (indent) {
            appendSpaces(7 - key.length());
        } else {
            appendSpaces(9 - key.length());
        }
        buffer.append(parent.surname)
              .append(", ")
              .append(parent.givenName)
              .append(NEWLINE);
    }
    
    private void appendFamily(FamilyEvent ev) {
        // Spouse line first, then the marriage date and place, then each child indented below.
        appendRelation(spouseLabel, ev.partnerId, false);
        appendLine("  oo", ev.date, ev.place);
        Iterator ic = ev.childIds.iterator();
        while (ic.hasNext()) {
            appendRelation(childLabel, (String) ic.next(), true);
        }        
    }
    
    private void appendSpaces(int count) {
        int fixedCount = count;
        // At least one space is always written, so a key or date longer than its column still
        // stays apart from the next text.
        if (fixedCount < 1) {
            fixedCount = 1;
        }
        while (--fixedCount >= 0) {
            buffer.append(' ');
        }
    }

}
