/*
 * Orders Person objects by birthPlace with String.compareTo, so the order is case-sensitive and an
 * empty place sorts before any other, or after all others when descending.
 */
package app.gedcom;

import java.util.Comparator;

/** Compares two Persons' birth places */
public class BirthPlaceComparator implements Comparator {

    private boolean descending = false;

    /** Creates a new instance of BirthPlaceComparator */
    public BirthPlaceComparator() {
        this(false);
    }

    /** Creates a new instance of BirthPlaceComparator */
    public BirthPlaceComparator(boolean descending) {
        this.descending = descending;
    }

    public int compare(Object a, Object b)  {
        Person aPerson = (Person )a;
        Person bPerson = (Person )b;

        // Arguments that are not Person throw ClassCastException; descending reverses the order.
        int result = aPerson.birthPlace.compareTo(bPerson.birthPlace);
        return descending ? -result : result;
    }
}
