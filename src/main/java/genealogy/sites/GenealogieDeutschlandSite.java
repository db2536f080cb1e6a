/*
 * Searches Genealogie-Deutschland.org (settings in 003.dat) through its alphabetical index pages
 * instead of a search query. scan takes the first letter of the last name, and scanLetterIndex
 * reads that letter's index page once, storing every entry under the lowercased first word of its
 * name. scan then merges the items stored under the matching name into the model. The index data
 * and the per-letter locks are static, so all instances and threads share them, and a letter that
 * has been read is not fetched again.
 */
package genealogy.sites;

import app.html.HtmlEntities;
import app.log.Logger;
import app.main.model.ListItem;
import app.main.model.TabbedListModels;
import app.store.FamilySearchRecord;
import app.store.MonitoredItem;
import app.text.TextScanner;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class GenealogieDeutschlandSite extends WebSiteScanner {
    static private final String configFile = "003.dat";
    static private final String siteName = "Genealogie-Deutschland.org";
    /** One lock object per index letter */
    static private Hashtable keyLocks = new Hashtable();
    /**
     * Lowercase letters whose index page has already been read. Synchronized, since threads on
     * different letters hold different locks.
     */
    static private Set scannedLetters = Collections.synchronizedSet(new HashSet());
    /**
     * Maps the lowercased first word of each index entry to the items listed under it, in page
     * order. Synchronized for the same reason; scan iterates over a copy of its names.
     */
    static private Map resultsByName = Collections.synchronizedMap(new HashMap());

    
    public GenealogieDeutschlandSite() {
        super(siteName);
        loadConfig(configFile);
    }

    /*
     * @see WebSiteScanner#parsePage(TextScanner, String, TabbedListModels)
     */
    protected ListItem parsePage( TextScanner textScanner, String urlStr, TabbedListModels model) 
            throws EOFException, IOException {

        Logger.logForObject( 1, this, "Not implemented.");
        return null;
    }

    /**
     * Look up the last name of the model in the index pages of the site.
     */
    protected void scan(TabbedListModels model)
            throws NoRouteToHostException {

        Logger.logForObject( 4, this, "Enter processMonitoredObject()");
        
        // Without url.base there is nothing to fetch, e.g. when loadConfig failed.
        if ((getBaseUrl() == null) || (getBaseUrl().length() == 0)) {
            return;
        }
        
        MonitoredItem item = (MonitoredItem) model;
        // The last name is required because its first letter selects the index page.
        if ((item.getLastName() == null) || (item.getLastName().length() == 0)) {
            return;
        }
        
        // Loads the letter's index page if it has not been loaded yet. Lookups below then work
        // only on the stored entries.
        scanLetterIndex( item.getLastName().charAt( 0));

        // Keys are lowercased first words, so ignoring case finds "meier" for the last name
        // "Meier". A last name containing a space, such as "von Berg", never matches, because only
        // "von" was stored. The first match ends the loop.
        for (Iterator names = new ArrayList(resultsByName.keySet()).iterator(); names.hasNext();) {
            String name = (String) names.next();
            // linear search over all names
            if (name.equalsIgnoreCase( item.getLastName())) {
                LinkedList result = (LinkedList) resultsByName.get( name);
                if (result != null) {
                    for (Iterator i = result.iterator(); i.hasNext();) {
                        model.addOrMerge( (ListItem) i.next());
                    }
                }
                break;
            }
        }
    }

    /**
     * Read the index page for the given letter once and store its entries by name.
     *
     * @param srchChar  the first letter of the name
     */
    private void scanLetterIndex( char srchChar) throws NoRouteToHostException {
        
        Reader urlReader;
        StringBuffer strBuf;
        // Letters are lowercased, so "M" and "m" share one index page, one lock and one
        // scannedLetters entry.
        Character lowerChar = new Character( Character.toLowerCase( srchChar));
        Object lockObj;
        
        // Only the lookup in keyLocks runs under the table lock. The per-letter object is then
        // locked on its own, so threads on different letters do not wait for each other. A second
        // thread on the same letter waits, then finds the letter in scannedLetters.
        synchronized( keyLocks) {
            lockObj = keyLocks.get( lowerChar);
            if (lockObj == null) {
                // The Character itself is used as the lock. The instance stored first is the one
                // all later callers lock on.
                lockObj = lowerChar;
                keyLocks.put( lowerChar, lockObj);
            }
        }
        
        synchronized( lockObj) {
            if (scannedLetters.contains( lowerChar)) {
                Logger.logForObject( 4, this, new StringBuffer()
                    .append( "Skip scanning for character '")
                    .append( lowerChar)
                    .append( '\'')
                    .toString());
                return;
            }
            strBuf = new StringBuffer( 200);
            strBuf.append( getBaseUrl());
            // The page name comes from the letter, so the last name "Schulz" reads "idxs.htm"
            // under the base URL.
            strBuf.append( "idx");
            strBuf.append( lowerChar);
            strBuf.append( ".htm");
            
            urlReader = openUrlReader( strBuf.toString());
            if (urlReader != null) {
                TextScanner textScanner = new TextScanner( urlReader);
    
                try {
                    String key;
                    String name;
                    String url;
                    // Each pass reads one link and then the text up to the next "<br" as the
                    // entry's name. The loop ends when the scanner throws, normally at the end of
                    // the page.
                    while (true) {
                        textScanner.skipPast( "href=");
                        url = extractLink( textScanner.readUntil( ">").trim());
                        name = HtmlEntities.unescapeEntities( textScanner.htmlToText( textScanner.readUntil("<br"))).trim();
                        // Entries without a name or link, or whose link matches an exclude
                        // pattern, are skipped.
                        if ((name.length() > 0) && (url.length() > 0) && (! isExcluded( url))) {
                            // The key is the first word before a space or comma, lowercased, so
                            // "Meier, Anna" is stored under "meier".
                            StringTokenizer strToker = new StringTokenizer( name, " ,");
                            if (strToker.hasMoreTokens()) {
                                key = strToker.nextToken().toLowerCase();
                                LinkedList listForName = (LinkedList) resultsByName.get( key);
                                if (listForName == null) {
                                    listForName = new LinkedList();
                                    resultsByName.put( key, listForName);
                                }
                                // Each item holds only the link and the entry text, and is marked
                                // invalid.
                                ListItem busObj = new FamilySearchRecord();
                                busObj.setUrl( getBaseUrl(), url);
                                busObj.markInvalid();
                                busObj.setContent( name);
                                listForName.addLast( busObj);
                            }
                        }
                    }
                }
                catch (EOFException e) {
                    // the end of the page
                }
                catch (IOException e2) {
                    // A site error: the letter is not recorded, so the next scan reads its page
                    // again.
                    return;
                }
                catch (Exception e3) {
                    Logger.logExceptionForObject( 1, this, "Unkown exception:", e3);
                }
                finally {
                    try {
                        urlReader.close();
                    }
                    catch (Exception ex2) {
                        // ignore
                    }
                }
                // The letter is recorded only when the page could be opened and read. If
                // openUrlReader returned null, the letter is tried again on the next scan.
                scannedLetters.add( lowerChar);
             }
        }
    }
}
