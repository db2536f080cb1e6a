/*
 * Sorts a map of persons keyed by id into two groups and can return a copy in which one group's
 * personal details are blanked. The constructor decides each person once: a descendant chain
 * deeper than DEPTH_LIMIT, any death data, or a year that is too old or missing sends the person
 * to unsure, while a recent year sends them to sure. copyCleared then blanks the sure persons in
 * place. depth and checkStatus look up relatives through byKey, which is the map passed to the
 * constructor.
 */
package app.names;

import app.gedcom.FamilyEvent;
import app.gedcom.Person;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

public class NameIndex {
	private static final String EMPTY = "";
	private static final int STATUS_CURRENT			= 00000000; 
	private static final int STATUS_UNDATED			= 00000001;
	private static final int STATUS_CONFLICT		= -2;
	private static final int STATUS_EXPIRED			= -1; 
	
	private static final int DEPTH_LIMIT = 3;
	
	/**
	 * Persons with a recent year, later blanked by copyCleared; unsure holds all the others, and
	 * the constructor puts each id into exactly one of the two.
	 */
	private HashMap sure;
	private HashMap unsure;
	private HashMap byKey;
	private HashMap depthCache;
	/** Persons met on the current checkStatus walk, so a loop of relations ends. */
	private HashMap checked;
	
	
	public NameIndex(HashMap persons) {
		sure = new HashMap(persons.size());
		unsure = new HashMap(persons.size());
		depthCache = new HashMap(persons.size());
		checked = new HashMap(persons.size());
		byKey = persons;
		Iterator iPersons = persons.values().iterator();
		
		while (iPersons.hasNext()) {
			Person p = (Person) iPersons.next();
			
			int depth = depth(p);
			if (depth > DEPTH_LIMIT) {
				unsure.put(p.id, p);
				continue;
			}
			
			
			if (statusOf(p) == STATUS_CONFLICT) {
				unsure.put(p.id, p);
				continue;
			}
							
			// The margin starts at 100 years back from the current year, and each step to a
			// related person widens it by 25.
			checked.clear();
			int status = checkStatus(p, 100);
			
			if (status != STATUS_EXPIRED && status !=STATUS_UNDATED) {
				sure.put(p.id, p);
			} else {
				unsure.put(p.id, p);
			}
		}
	}
	
	
	
	/**
	 * Blanks the fields on the sure Person objects themselves, so the constructor's map and
	 * getSure show the blanked values too; unsure persons are copied in unchanged.
	 */
	public HashMap copyCleared() {
		HashMap result = new HashMap(byKey.size());
		result.putAll(unsure);
		Iterator iterator = sure.values().iterator();
		while (iterator.hasNext()) {
			Person p = (Person) iterator.next();
			p.birthDate = EMPTY;
			p.birthPlace = EMPTY;
			p.baptismDate = EMPTY;
			p.baptismPlace = EMPTY;
			p.givenName = EMPTY;
			p.occupation = EMPTY;
			p.occupationPlace = EMPTY;
			
			Iterator iEvents = p.events.iterator();
			while (iEvents.hasNext()) {
				FamilyEvent x = (FamilyEvent) iEvents.next();
				x.date = EMPTY;
				x.place = EMPTY;
			}
			
			result.put(p.id, p);
		}
		
		return result;
	}
	
	
	
	public HashMap getSure() {
		return sure;
	}
	
	
	
	// Longest chain of descendants below p, cached per id
	private int depth(Person p) {
		Object o = depthCache.get(p.id);
		if (o != null) {
			return ((Integer) o).intValue();
		}
		
		int depth = 0;
		// Cached at once, so a child that leads back to p ends the chain there.
		depthCache.put(p.id, new Integer(depth));
		
		Iterator iterator = p.events.iterator();
		while (iterator.hasNext()) {
			FamilyEvent fe = (FamilyEvent) iterator.next();
			Iterator i2 = fe.childIds.iterator();
			while (i2.hasNext()) {
				Person child = (Person) byKey.get((String) i2.next());
				if (child != null) {
					// A person with no children found in byKey has depth 0, so the parent of such
					// a child gets 1 and a grandparent gets 2.
					int nestedDepth = depth(child) + 1;
					if (nestedDepth > depth)
						depth = nestedDepth;
				}
			}
		}
		
		depthCache.put(p.id, new Integer(depth));
		return depth;
	}
	
	
	
	// Last word of the date as a number, or null
	private Integer parseYear(String date) {
		Object result = null;
		
		String subStr = null;
		date = date.trim();
		
		// Takes the last space-separated word: "12 MAR 1850" and "ABT 1850" both give 1850, while
		// "MAR" or an empty string fail to parse and give null.
		int pos = date.lastIndexOf(' ');
		if (pos == -1) {
			subStr = date.trim();
		} else {
			subStr = date.substring(pos).trim();
		}
		
		try {
			result = new Integer(subStr);
		} 
		catch (Exception e) {}	
		
		return (Integer) result;
	}
	
	
	
	// Without own dates, the related persons are checked with a wider margin
	private int checkStatus(Person p, int margin) {
		// A relative missing from byKey, or one already met on this walk, adds no year.
		if (p == null || checked.put(p.id, p) != null)
			return STATUS_UNDATED;
		int result = checkYear(p, margin);
		
		// An undated person takes the status of the record at fatherId, looked up in byKey,
		// with the margin widened by 25.
		if (result == STATUS_UNDATED && p.fatherId.length() > 0) {
			Person father = (Person) byKey.get(p.fatherId);
			result = checkStatus(father, margin+25);
			if (result == STATUS_CONFLICT)
				result = STATUS_UNDATED;
		}
		
		
		// If still undated, the person's record at motherId is tried the same way.
		if (result == STATUS_UNDATED && p.motherId.length() > 0) {
			Person mother = (Person) byKey.get(p.motherId);
			result = checkStatus(mother, margin+25);				
			if (result == STATUS_CONFLICT)
				result = STATUS_UNDATED;
		}
		
		return result;
	}
	
	
	
	private int checkYear(Person p, int margin) {
		GregorianCalendar compareDate = new GregorianCalendar();
		int yearNow = compareDate.get(GregorianCalendar.YEAR);
		
		Integer d = parseYear(p.birthDate);
		if (d != null) {
			// With margin 100, a year 101 years before the current one is expired, and a year
			// exactly 100 years before is current.
			if (d.intValue() < (yearNow - margin)) {
				return STATUS_EXPIRED;
			} else {
				return STATUS_CURRENT;
			}
		}
		
		// A baptism year is used only when no birth year parses.
		d = parseYear(p.baptismDate);
		if (d != null) {
			if (d.intValue() < (yearNow - margin)) {
				return STATUS_EXPIRED;
			} else {
				return STATUS_CURRENT;
			}
		}
		
		
		Iterator iEvents = p.events.iterator();
		while (iEvents.hasNext()) {
			FamilyEvent fe = (FamilyEvent) iEvents.next();
			d = parseYear(fe.date);
			if (d != null) {
				// Family event years get 18 extra years of slack, and the first event with a
				// parseable year decides the result.
				if (d.intValue() < (yearNow - margin - 18)) {
					return STATUS_EXPIRED;
				} else {
					return STATUS_CURRENT;
				}
			}
		}
		
		return STATUS_UNDATED;
	}
	
	
	private int statusOf(Person p) {
		
		// Any non-blank death date or place marks the person, and the constructor then puts them
		// in unsure without a year check.
		if (p.deathDate.trim().length() > 0 || p.deathPlace.trim().length() > 0)
			return STATUS_CONFLICT;
		
		return STATUS_UNDATED;
	}
}
