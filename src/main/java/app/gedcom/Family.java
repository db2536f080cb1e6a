/*
 * Holds one FAM record while GedcomReader reads it; an empty string means no husband, wife, date
 * or place was read, and childIds starts empty.
 */
package app.gedcom;

import java.util.ArrayList;

/** Describes family info. */

public class Family {
    public String husbandId;
    public String wifeId;
    public String marriageDate;
    public String marriagePlace;
    public ArrayList childIds;

    public Family() {
        marriageDate = "";
        marriagePlace = "";
        childIds = new ArrayList(3);
        husbandId = "";
        wifeId = "";
    }
}
