/*
 * Orders TabbedListModels by their label, case-sensitively, the same order in which
 * GedcomApplication.insertSorted keeps the list.
 */
package app.main.model;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    public int compare(final Object o1, final Object o2) {
        return ((TabbedListModels) o1).getLabel().compareTo(((TabbedListModels) o2).getLabel());
    }
}
