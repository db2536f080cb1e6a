/*
 * PersonComparator orders by surname, then given name, with or without case and particles;
 * BirthPlaceComparator orders by birth place, ascending or descending.
 */
package app.gedcom;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Builds its lists through persons(NAMES) for each test, so every sort starts from the same
 * unsorted rows.
 */
public class PersonComparatorTest {

    /**
     * Builds one Person per row with id "I" plus the row index, taking surname, given name and
     * birth place from columns 0, 1 and 2.
     */
    private static List persons(String[][] names) {
        List list = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            Person p = new Person("I" + i);
            p.surname = names[i][0];
            p.givenName = names[i][1];
            p.birthPlace = names[i][2];
            list.add(p);
        }
        return list;
    }

    /**
     * Joins "surname givenName;" for each person exactly as stored, so leading and trailing blanks
     * stay visible in the expected strings.
     */
    private static String order(List persons) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < persons.size(); i++) {
            Person p = (Person) persons.get(i);
            text.append(p.surname).append(' ').append(p.givenName).append(';');
        }
        return text.toString();
    }

    /**
     * The rows mix a "von" particle, leading and trailing blanks, a lower-case surname and an
     * empty birth place.
     */
    private static final String[][] NAMES = {
        { "von Berg", "Bert", "Kassel" }, { " berg", "Aaron", "bonn" }, { "Adler ", "Zoe", "" },
        { "Berg", " Anna", "Aachen" } };

    @Test
    public void surnameThenGivenNameIgnoringCaseAndParticles() {
        List list = persons(NAMES);
        Collections.sort(list, new PersonComparator(true, true));
        // The three Berg surnames tie here, so the given names, compared without their blanks,
        // decide: Aaron, Anna, Bert.
        assertEquals("Adler  Zoe; berg Aaron;Berg  Anna;von Berg Bert;", order(list));
    }

    @Test
    public void defaultComparesCaseAndParticles() {
        List list = persons(NAMES);
        Collections.sort(list, new PersonComparator());
        // Surnames are compared trimmed but case-sensitive: "Adler" < "Berg" < "berg" < "von
        // Berg", since 'B' sorts before 'b' and 'b' before 'v'.
        assertEquals("Adler  Zoe;Berg  Anna; berg Aaron;von Berg Bert;", order(list));
    }

    @Test
    public void birthPlaceAscendingOrDescending() {
        List list = persons(NAMES);
        Collections.sort(list, new BirthPlaceComparator());
        // The empty place comes first and case counts, so "Aachen" and "Kassel" precede "bonn".
        assertEquals("Adler  Zoe;Berg  Anna;von Berg Bert; berg Aaron;", order(list));
        Collections.sort(list, new BirthPlaceComparator(true));
        // The true argument gives the exact reverse of the ascending order.
        assertEquals(" berg Aaron;von Berg Bert;Berg  Anna;Adler  Zoe;", order(list));
    }
}
