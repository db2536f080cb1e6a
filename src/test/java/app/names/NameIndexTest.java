/*
 * NameIndex sorts persons into sure and unsure by their dates, death data, descendants and
 * relations; copyCleared blanks the details of the sure ones.
 */
package app.names;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;

import app.gedcom.FamilyEvent;
import app.gedcom.Person;

public class NameIndexTest {

    /**
     * Current year; all dates are set relative to it so the outcome does not depend on when the
     * tests run.
     */
    private static final int NOW = new GregorianCalendar().get(GregorianCalendar.YEAR);

    private final HashMap persons = new HashMap();

    /**
     * Registers the person in the shared map by id, with surname "Sur" and birth place "Berlin".
     */
    private Person person(String id, String birthDate) {
        Person p = new Person(id);
        p.givenName = "Given " + id;
        p.surname = "Sur";
        p.birthDate = birthDate;
        p.birthPlace = "Berlin";
        persons.put(id, p);
        return p;
    }

    /**
     * Adds a family event dated 1 Jan of this year in Kassel listing the child, and makes parent
     * the child's father.
     */
    private static void child(Person parent, Person child) {
        FamilyEvent event = new FamilyEvent();
        event.date = "1 JAN " + NOW;
        event.place = "Kassel";
        event.childIds = new ArrayList();
        event.childIds.add(child.id);
        parent.events.add(event);
        child.fatherId = parent.id;
    }

    private String sure() {
        // Sorting the sure ids through a TreeSet gives a stable string.
        return new TreeSet(new NameIndex(persons).getSure().keySet()).toString();
    }

    @Test
    public void copyClearedBlanksTheSurePersons() {
        Person old = person("old", "3 MAR 1850");
        old.deathDate = "1920";
        Person recent = person("recent", "12 JUN " + (NOW - 30));
        child(old, recent);
        FamilyEvent marriage = new FamilyEvent();
        marriage.date = "" + (NOW - 5);
        marriage.place = "Bonn";
        marriage.childIds = new ArrayList();
        recent.events.add(marriage);
        NameIndex index = new NameIndex(persons);
        // Born 1850 and dead since 1920, old is not sure; recent, born 30 years ago, is.
        assertEquals("[recent]", new TreeSet(index.getSure().keySet()).toString());

        HashMap cleared = index.copyCleared();
        // The copy covers both persons, sure or not.
        assertEquals(2, cleared.size());
        // The blanks are checked on the test's own objects: the sure person loses given name,
        // birth date and birth place but keeps the surname, and its marriage loses date and place.
        assertEquals("", recent.givenName);
        assertEquals("", recent.birthDate);
        assertEquals("", recent.birthPlace);
        assertEquals("Sur", recent.surname);
        assertEquals("", marriage.date + marriage.place);
        // The person that is not sure keeps its details, including the Kassel event.
        assertEquals("Given old", ((Person) cleared.get("old")).givenName);
        assertEquals("Kassel", ((FamilyEvent) old.events.get(0)).place);
    }

    @Test
    public void yearsDeathAndDescendantsDecide() {
        person("hundred", "" + (NOW - 100));
        person("older", "" + (NOW - 101));
        person("dead", "" + (NOW - 10)).deathPlace = "Bonn";
        Person baptised = person("baptised", "ABT");
        baptised.baptismDate = "1 MAY " + (NOW - 50);
        Person married = person("married", "");
        FamilyEvent event = new FamilyEvent();
        event.date = "" + (NOW - 118);
        married.events.add(event);
        event.childIds = new ArrayList();
        Person longAgo = person("longAgo", "");
        FamilyEvent old = new FamilyEvent();
        old.date = "" + (NOW - 119);
        old.childIds = new ArrayList();
        longAgo.events.add(old);
        // A birth 100 years ago counts, 101 does not; a death place excludes a 10-year-old; an
        // undated birth with a baptism 50 years ago counts; a family event 118 years ago counts,
        // 119 does not.
        assertEquals("[baptised, hundred, married]", sure());

        persons.clear();
        Person[] line = new Person[5];
        for (int i = 0; i < line.length; i++) {
            line[i] = person("g" + i, "" + (NOW - 20));
            if (i > 0) {
                child(line[i - 1], line[i]);
            }
        }
        // In five generations all born 20 years ago, g0, with four generations below it, is
        // excluded, while g1, with three, is sure.
        assertEquals("[g1, g2, g3, g4]", sure());
    }

    @Test
    public void undatedPersonTakesTheStatusOfFatherOrMother() {
        Person father = person("father", "" + (NOW - 120));
        Person child = person("child", "");
        child.fatherId = father.id;
        person("lonely", "");
        // The undated child of a father born 120 years ago is sure; the father, and an undated
        // person without parents, are not.
        assertEquals("[child]", sure());

        persons.clear();
        Person undatedFather = person("father", "");
        Person mother = person("mother", "" + (NOW - 40));
        Person daughter = person("daughter", "");
        daughter.fatherId = undatedFather.id;
        daughter.motherId = mother.id;
        // With an undated father, the daughter follows her mother, born 40 years ago, who is sure.
        assertEquals("[daughter, mother]", sure());

        // parents missing from the file, and two undated persons each the other's parent
        persons.clear();
        Person orphan = person("orphan", "");
        orphan.fatherId = "gone";
        orphan.motherId = "gone";
        Person a = person("a", "");
        Person b = person("b", "");
        child(a, b);
        child(b, a);
        ((FamilyEvent) a.events.get(0)).date = "";
        ((FamilyEvent) b.events.get(0)).date = "";
        // Neither the orphan nor the undated pair comes out sure.
        assertEquals("[]", sure());
    }
}
