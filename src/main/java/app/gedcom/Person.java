/*
 * Record for one INDI entry. Every text field starts empty, sex starts as a space and events as an
 * empty list, so readers and comparators can trim and compare without null checks.
 */
package app.gedcom;

import java.util.ArrayList;

/** Describes a person */

public class Person {

    public String id;
    public String givenName;
    public String surname;
    public String occupation;
    public String occupationPlace;
    public String birthDate;
    public String birthPlace;
    public String baptismDate;
    public String baptismPlace;
    public String deathDate;
    public String deathPlace;

    public String fatherId;

    public String motherId;

    /**
     * One character taken from the SEX line; isMale and isFemale test only uppercase M and F.
     */
    public char sex;

    // Family events this person took part in.
    public ArrayList events; 

    /**
     * Sets the defaults through the private constructor, then the id; GedcomReader may later
     * replace the id with an AFN value.
     */
    public Person(String personId) {
        this();
        id = personId;
    }

    public boolean isMale()
        { return sex == 'M'; }

    public boolean isFemale()
        { return sex == 'F'; }

    private Person() {
        id = null;
        sex = ' ';
        givenName = "";
        surname = "";
        occupation = "";
        occupationPlace = "";
        birthDate = "";
        birthPlace = "";
        baptismDate = "";
        baptismPlace = "";
        deathDate = "";
        deathPlace = "";
        fatherId = "";
        motherId = "";
        events = new ArrayList(1);
    }
}
