/*
 * Orders Person objects by trimmed surname and falls back to trimmed given name when the surnames
 * are equal, with or without case. With normalizePlaces, each trimmed surname first goes through
 * ParticleStripper.stripParticle before comparison.
 */
package app.gedcom;

import app.names.ParticleStripper;

import java.util.Comparator;

/** Compares two Persons' surnames, then their given names. */
public class PersonComparator implements Comparator {
    private boolean ignoreCase;
    private ParticleStripper placeNormalizer;

    /** Creates a new instance of PersonComparator */
    public PersonComparator() {
        this(false, false);
    }

    /**
     * Creates a new instance of PersonComparator
     */
    public PersonComparator(boolean ignoreCase, boolean normalizePlaces) {
        this.ignoreCase = ignoreCase;
        // Null means surnames are compared without stripping.
        this.placeNormalizer = normalizePlaces ? new ParticleStripper() : null;
    }

    public int compare(Object a, Object b)  {
        Person aPerson = (Person )a;
        Person bPerson = (Person )b;
        
        String aSurname;
        String bSurname;
        if (placeNormalizer != null) {
            aSurname = placeNormalizer.stripParticle(aPerson.surname.trim());
            bSurname = placeNormalizer.stripParticle(bPerson.surname.trim());
        } else {
            aSurname = aPerson.surname.trim();
            bSurname = bPerson.surname.trim();
        }

        // Equal surnames switch both variables to the given names: Smith Ann and smith Bob compare
        // Ann with Bob when case is ignored, and Smith with smith otherwise.
        if (ignoreCase) {
            if (aSurname.equalsIgnoreCase(bSurname)) {
                aSurname = aPerson.givenName.trim();
                bSurname = bPerson.givenName.trim();
            }
            return aSurname.compareToIgnoreCase(bSurname);
        } else {
            if (aSurname.equals(bSurname)) {
                aSurname = aPerson.givenName.trim();
                bSurname = bPerson.givenName.trim();
            }
            return aSurname.compareTo(bSurname);
        }
    }
}
