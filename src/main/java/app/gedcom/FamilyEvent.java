/*
 * Data holder for one partner's side of a FAM record, filled by GedcomReader; childIds stays null
 * until assigned.
 */
package app.gedcom;

import java.util.ArrayList;

/** Describes an event in which a person participated in a family context. */

public class FamilyEvent {
    public String date;
    public String place;
    public String partnerId;
    public ArrayList childIds;

    public FamilyEvent() {
        date = "";
        place = "";
        partnerId = "";
        childIds = null;
    }
}
