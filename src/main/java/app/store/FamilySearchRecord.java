/*
 * Gives FamilySearch record URLs their own key: a URL that begins with the FamilySearch host
 * prefix and contains ".asp?recid=" is cut at its first '&' and lower-cased, while every other
 * value, and normalizedKey, falls back to the key building of ListItem.
 */
package app.store;

import app.main.model.ListItem;

/**
 * Child of ListItem.  Only over-rides how the key is generated:
 * FamilySearch record URLs are cut at the first '&amp;' and lower-cased.
 *
 */
public class FamilySearchRecord extends ListItem {

    /**
     * Builds the item key from a URL.
     * A FamilySearch record URL keeps only the part before the first
     * '&amp;' that follows the record id, lower-cased; any other value
     * is passed to the super class.
     *
     * @param s the URL
     * @return the key
     */
    protected String resolve(final String s) {
        if (s != null) {
            if (s.startsWith("http://www.familysearch.")) {
                int startRecId = s.indexOf(".asp?recid=");
                if (startRecId > 0) {
                    int endUrl = s.indexOf('&');
                    if (endUrl > startRecId) {
                        return s.substring(0, endUrl).toLowerCase();
                    }
                }
            }
        }
        return super.resolve(s);
    }

    /**
     * Only used when migrating key values.
     *
     * @return the key built by the super class from the URL
     */
    protected String normalizedKey() {
        // Calls the super class directly, so the record-specific cut above is bypassed;
        // DataStore.load uses this result as the lookup key for files of version 3 or older.
        return super.resolve(getUrl());
    }

}
