/*
 * Reads a per-site properties file into URL parts, query parameters and link patterns. It builds
 * query URLs from the item's names, fetches each page and walks its href attributes, and hands
 * every link that matches a result pattern to the subclass's parsePage. scan is the entry point:
 * buildSearchUrls supplies the URLs, selected countries may multiply them, and each URL is
 * answered from the cache or by collectResults. collectResults also follows matching links
 * recursively. Subclasses call loadConfig in their constructor, because every later step reads the
 * fields it fills.
 */
package genealogy.sites;

import app.log.Logger;
import app.main.model.ListItem;
import app.main.model.TabbedListModels;
import app.scanning.ResultCache;
import app.scanning.ScannerThread;
import app.store.MonitoredItem;
import app.text.TextScanner;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.NoRouteToHostException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This is the base class for accessing web sites to retrieve information 
 * about genealogic persons.
 */
public abstract class WebSiteScanner extends ScannerThread {
    
    /**
     * Lists of found items keyed by query URL. The cache is obtained for the concrete subclass at
     * construction.
     */
    private ResultCache cache;
    /**
     * Follow links read for the current query, so pages that link to each other are read once.
     */
    private HashSet followed;
    /**
     * Set when a page of the current query could not be opened or read to its end.
     */
    private boolean incomplete;

    protected String baseUrl;
    protected String searchScript;
    protected String extraParams;
    /**
     * Maps a country code to its query fragment, built from param.country.<code>.<name> keys, e.g.
     * "region=X&land=DE".
     */
    protected HashMap countryParams;
    /**
     * Holds config keys that match none of the known prefixes, with their values. YahooSite reads
     * "keywords" from here.
     */
    protected HashMap otherProperties;

    protected String firstNameParam;
    protected String lastNameParam;
    
    /**
     * Substring patterns from the result.exclude*, result.follow* and remaining result* keys. They
     * stay null until loadConfig completes without an exception.
     */
    private String[] excludePatterns;
    private String[] followPatterns;
    private String[] resultPatterns;
    /**
     * Only the mimimumParallelThreads property changes this value, and only to a value from 0 to
     * 5.
     */
    private int parallelThreads = 1;

    /**
     * Return the number of scanner threads for this site.
     */
    public int getMaxInstances() {
        return parallelThreads;
    }

    /**
     * Create a scanner for the named site.
     *
     * @param siteName   the name of the site, e.g. Gedbas
     */
    public WebSiteScanner( String siteName) {
        super( siteName);
        // The result cache is fetched once per instance, before the subclass constructor runs
        // loadConfig.
        cache = ResultCache.forClass( getClass());
    }

    /**
     * Get the countries defined for this site in the properties file.
     */
    public Collection getCountryKeys() {
        // Returns a key-set view of countryParams, so it is empty while no param.country keys have
        // been read.
        return countryParams.keySet();
    }

    /**
     * Load the config file for this site. 
     *
     * @param propName  the name of the properties file, e.g. 001.dat
     */
    protected void loadConfig(String propName) {
        // these are in-class variables
        baseUrl = null;
        searchScript = null;
        excludePatterns = null;
        followPatterns = null;
        resultPatterns = null;
        extraParams = null;

        firstNameParam = null;
        lastNameParam = null;
        
        // Fresh maps are created on each call, so a reload does not keep countries or extra
        // properties from an earlier file.
        countryParams = new HashMap();
        otherProperties = new HashMap();
        
        // these are local variables
        Properties props;
        FileInputStream in = null;
        StringBuffer extra = new StringBuffer();
        ArrayList exclude = new ArrayList();
        ArrayList follow = new ArrayList();
        ArrayList result = new ArrayList();
        StringBuffer strBuf = new StringBuffer(100);
        String str;
        
        try {
            String name;
            String value;
            props = new Properties();
            // With an application name, the file is read from the directory of that name, e.g.
            // "<appName>/001.dat"; otherwise it is read relative to the working directory.
            if ((getAppName() != null) && (getAppName().length() > 0)) {
                props.load( in = new FileInputStream( new StringBuffer().append( getAppName()).append( '/').append( propName).toString()));
            }
            else {
                props.load( in = new FileInputStream( propName));
            }
            Logger.logPropertiesForObject( 4, this, "Create new scanner:", props);
            // Property names arrive in hash order, not file order. So the order of patterns, of
            // extraParams and of the fragments inside a countryParams entry is not fixed.
            Enumeration names = props.propertyNames();
           
            while (names.hasMoreElements()) {
                name = (String) names.nextElement();
                if (name.equals( "url.base")) {
                    baseUrl = props.getProperty( name);
                    // The trailing slash lets callers append searchScript or a relative link
                    // directly, e.g. "host/gen" becomes "host/gen/".
                    if (! baseUrl.endsWith( "/")) {
                        baseUrl = new StringBuffer().append( baseUrl).append( '/').toString();
                    }
                }
                else if (name.equals( "url.searchScript")) {
                    searchScript = props.getProperty( name);
                }
                else if (name.startsWith( "result")) {
                    if (name.startsWith( "result.exclude")) {
                        exclude.add( props.getProperty( name));
                    }
                    else if (name.startsWith( "result.follow")) {
                        follow.add( props.getProperty( name));
                    }
                    else {
                        result.add( props.getProperty( name));
                    }
                }
                else if (name.startsWith( "param.")) {
                    if (name.equals( "param.firstName")) {
                        firstNameParam = props.getProperty( name);
                    }
                    else if (name.equals( "param.lastName")) {
                        lastNameParam = props.getProperty( name);
                    }
                    else if (name.startsWith( "param.country.")) {
                        // Splits a key such as "param.country.de.land": the first two tokens
                        // "param" and "country" are skipped, then "de" is the country and "land"
                        // the parameter. A key with fewer or more parts is logged as a format
                        // error and skipped.
                        StringTokenizer tok = new StringTokenizer( name, ".");
                        String countryCode = null;
                        String pName = null;
                        tok.nextToken();
                        tok.nextToken();
                        if (tok.hasMoreTokens()) {
                            countryCode = tok.nextToken();
                        }
                        if (tok.hasMoreTokens()) {
                            pName = tok.nextToken();
                        }
                        if (tok.hasMoreTokens() || (countryCode == null) || (countryCode.length() == 0)
                         || (pName == null) || (pName.length() == 0)) {
                            Logger.logForObject( 1, this, new StringBuffer()
                                .append( "Format error in key '")
                                .append( name)
                                .append( '\'')
                                .toString());
                        }
                        else {
                            // A later parameter for the same country goes in front of the earlier
                            // ones. If land=DE is read before region=X, the entry becomes
                            // "region=X&land=DE". These values are not URL-encoded.
                            str = (String) countryParams.get( countryCode);
                            if (str == null) {
                                value = "";
                            }
                            else {
                                value = new StringBuffer().append( "&").append( str).toString();
                            }
                            countryParams.put( countryCode, new StringBuffer()
                                .append( pName)
                                .append( '=')
                                .append( props.getProperty( name))
                                .append( value)
                                .toString());
                        }
                    }
                    else {
                        // Any other param.* key becomes "&name=value" after the "param." prefix is
                        // dropped, with both halves URL-encoded. For example, param.lang=de gives
                        // "&lang=de", which is added to every query URL.
                        extra.append( '&');
                        extra.append( URLEncoder.encode(name.substring(6)));
                        extra.append('=');
                        extra.append( URLEncoder.encode(props.getProperty( name)));
                    }
                }
                else if (name.startsWith( "mimimumParallelThreads")) {
                    try {
                        str = props.getProperty( name);
                        Integer number = new Integer( str);
                        if ((number.intValue() >= 0) && (number.intValue() <= 5)) {
                            parallelThreads = number;
                        }
                    }
                    catch (Exception ex) {
                        // ignore
                    }
                }
                else {
                    otherProperties.put( name, props.getProperty( name));
                }
            }
            // These run only if the whole file was read. After an exception, the pattern arrays
            // and extraParams keep the null set at the top of the method.
            excludePatterns = toStringArray( exclude);
            followPatterns = toStringArray( follow);
            resultPatterns = toStringArray( result);
            extraParams = extra.toString();
        }
        catch (Exception ex2) {
            Logger.logExceptionForObject( 1, this, "Error while reading " + propName + ": ", ex2);
        }
        finally {
            try {
                in.close();
            }
            catch (Exception ex3) {
                // ignore
            }
        }
    }
    
    /**
     * Process the given object and add the search results to it.
     *
     * @param model    the model to be processed
     */
    protected void scan(TabbedListModels model) 
        throws NoRouteToHostException {

        Logger.logForObject( 4, this, new StringBuffer()
            .append( "Enter processMonitoredObject: ")
            .append( model.getLabel())
            .toString());

        // one search can result in several web access URLs
        Set urls = buildSearchUrls( model);
        
        // check for errors
        if ((urls == null) || (urls.size() == 0)) {
            return;
        }

        // SEARCH ONLY IN SELECTED COUNTRIES
        if ((countryParams.size() > 0) 
        && (((MonitoredItem) model).isActive()) 
        && (((MonitoredItem) model).getMembers() != null)
        && (! ((MonitoredItem) model).getMembers().isEmpty())) {
            // use a HashSet here to remove double entries if countries have identical parameters
            Set tmpUrls;
            
            tmpUrls = urls;
            urls = new HashSet();

            StringBuffer strBuf = new StringBuffer(1024);

            for (Iterator countries = countryParams.keySet().iterator(); countries.hasNext();) {
                String nextVal = (String) countries.next();
                if (((MonitoredItem) model).containsMember( nextVal)) {
                    for (Iterator urlIter = tmpUrls.iterator(); urlIter.hasNext();) {
                        strBuf.setLength(0);
                        strBuf.append( (String) urlIter.next());
                        strBuf.append( '&');
                        strBuf.append( (String) countryParams.get( nextVal));
                        urls.add( strBuf.toString());
                    }
                }
            }
            
        }
        
        for (Iterator urlIter = urls.iterator(); urlIter.hasNext();) {
            // results are cached per query URL, so identical queries share them
            Collection adoptionList;
            String urlStr = (String) urlIter.next();
            // On a miss, collectResults merges each item into the model as it finds it; on a hit,
            // the cached items are merged here instead.
            adoptionList = cache.get( urlStr);
            if (adoptionList == null) {
                followed = new HashSet();
                incomplete = false;
                adoptionList = collectResults( urlStr, model); 
                // A list gathered while a stop was requested, or with a page that could not be
                // read, may be incomplete, so it is not stored.
                if (! isStopRequested() && ! incomplete) {
                    cache.store( urlStr, adoptionList);
                }
            }
            else {
                for (Iterator cacheIter = adoptionList.iterator(); cacheIter.hasNext();) {
                    model.addOrMerge( (ListItem) cacheIter.next());
                }
            }
        }
        
    }
    
    /**
     * Collect the results from the given page and the pages it links to.
     *
     * @param urlStr  the URL of the page
     * @param model   model for this search session
     * @return the results found
     */
    private Collection collectResults(String urlStr, TabbedListModels model) 
        throws NoRouteToHostException {

        Collection result;
        Set newUrls;
        Reader urlReader;

        result = new ArrayList();
        // there can be several URLs for "Followup"
        newUrls = new HashSet();
        // A null reader means no links are read. The method then returns an empty list, because no
        // follow links were collected either.
        urlReader = openUrlReader( urlStr);
        if (urlReader != null) {
            TextScanner textScanner = new TextScanner( urlReader);

            try {
                String str;
                // Each pass consumes one href: it skips past "href=", reads up to the next '>',
                // and classifies the link. The loop ends when a stop is requested or the scanner
                // throws, normally with an EOFException at the end of the page.
                while (! isStopRequested()) {
                    textScanner.skipPast( "href=");
                    str = extractLink( textScanner.readUntil( ">").trim());
                    // Exclusion is checked before follow, and follow before result, so a link that
                    // matches several lists is handled only by the first.
                    if (isExcluded( str)) {
                        // an exclude pattern was found
                    }
                    else if (isFollowLink( str)) {
                        // surfing will be delayed until the current page is done
                        newUrls.add( new StringBuffer().append( getBaseUrl()).append( str).toString());
                    }
                    else if (isResultLink( str)) {
                        // parsePage reads on from the current scanner position, so any text it
                        // consumes is not searched for further links.
                        ListItem busObj = parsePage( textScanner, str, model);
                        if (busObj != null) {
                            // The value returned by addOrMerge is stored rather than busObj, and
                            // that same object later goes into the cache.
                            result.add( model.addOrMerge( busObj));
                            Thread.sleep( 10);
                        }
                    }
                }
            }
            catch (EOFException e) {
                // we run against the end of the file
                Logger.logForObject( 1, this, "----------EOFException:");
            }
            catch (IOException e2) {
                // a read error, e.g. a broken connection: the page was not read to its end
                Logger.logForObject( 1, this, "----------IOException:");
                incomplete = true;
            }
            catch (Exception e3) {
                // Every failure ends the page, but the items already gathered are kept and
                // returned.
                Logger.logExceptionForObject( 1, this, "Unkown exception:", e3);
            }
            finally {
                try {
                    // The reader is closed in finally, so it is closed whether the loop ends by a
                    // stop request or by any of the exceptions above.
                    urlReader.close();
                }
                catch (Exception ex2) {
                    // ignore
                }
            }
        }
        else {
            // the page could not be opened
            incomplete = true;
        }
        // Follow links are fetched only after this page is closed, one after another and
        // depth-first, and their items are added to this list. The HashSet drops follow URLs that
        // repeat within one page, and followed those already read for this query, e.g. a page
        // reached by a next and by a previous link.
        for (Iterator iter = newUrls.iterator(); iter.hasNext();) {
            String nextUrl = (String) iter.next();
            if (followed.add( nextUrl)) {
                result.addAll( collectResults( nextUrl, model));
            }
        }
        return result;
    }

    /**
     * Build the set of URL strings to be processed for the given model.
     * 
     * @param  model the model with the names to search for
     * @return the URLs, or null if the last name is missing
     * @see #scan(TabbedListModels)
     */
    protected Set buildSearchUrls(TabbedListModels model) {
        // Builds a single URL from base, script, "?last=...", "&first=..." when a first name is
        // given, and extraParams. With lastNameParam "ln", firstNameParam "fn", last name "Meier",
        // first name "Anna" and extraParams "&lang=de", the URL ends in
        // "?ln=Meier&fn=Anna&lang=de".
        Set urls = null;

        StringBuffer strBuf = new StringBuffer(1024);
        strBuf.append( baseUrl);
        strBuf.append( searchScript);

        if ((((MonitoredItem) model).getLastName().length() > 0) && (lastNameParam != null) && (lastNameParam.length() > 0)) {
            strBuf.append( '?');
            strBuf.append( lastNameParam);
            strBuf.append( '=');
            strBuf.append( URLEncoder.encode( ((MonitoredItem)model).getLastName()));
            if ((((MonitoredItem) model).getFirstName().length() > 0) && (firstNameParam != null) && (firstNameParam.length() > 0)) {
                strBuf.append( '&');
                strBuf.append( firstNameParam);
                strBuf.append( '=');
                strBuf.append( URLEncoder.encode( ((MonitoredItem)model).getFirstName()));
            }

            if ((extraParams != null) && (extraParams.length() != 0)) {
                strBuf.append( extraParams);
            }

            urls = new HashSet(1);
            urls.add( strBuf.toString());
        }
        else {
            Logger.logForObject( 1, this, new StringBuffer()
                .append( "Last name is mandatory: ")
                .append( model.toString())
                .toString());
        }

        return urls;
    }

    /**
     * Convert a Collection object to a string array.
     */
    private String[] toStringArray( ArrayList coll) {

        // The array keeps the list order, which is the order the property names were enumerated.
        String[] array = new String[ coll.size()];
        for (int i = 0; i < coll.size(); i++) {
            array[i] = (String) coll.get( i);
        }
        return array;
    }

    /**
     * Extract a URL inside an href declaration.
     * 
     * @param str    the text line.
     * @return String the URL string.
     */
    protected String extractLink( String str) {

        StringBuffer strBuf = new StringBuffer( str.trim());
        // The first character decides where the link ends. A quote or a space is dropped and the
        // link runs to the next instance of that character; otherwise it runs to the first space.
        // For example, "'list.htm' class=x" gives "list.htm". An empty argument makes charAt
        // throw.
        char terminator = strBuf.charAt( 0);
        if ((terminator == '\'') || (terminator == '"') || (terminator == ' ')) {
            strBuf = strBuf.delete( 0, 1);
        }
        else {
            terminator = ' ';
        }
        int idx = strBuf.toString().indexOf( terminator);
        if (idx >= 0) {
            strBuf = strBuf.delete( idx, strBuf.length());
        }
        // Each "&amp;", in any letter case, is shortened to "&" by deleting the four characters
        // after the ampersand. For example, "a.php?x=1&amp;y=2" becomes "a.php?x=1&y=2".
        while ((idx = strBuf.toString().toLowerCase().indexOf( "&amp;")) != -1) {
            strBuf.delete( idx + 1, idx + 5);
        }
        return strBuf.toString().trim();
    }

    /**
     * Use this function to check if the text _inside_ an href declaration 
     * contains any of the patterns that should be discarded.
     * 
     * @param str   the URL
     * @return boolean  
     */
    protected boolean isExcluded( String str) {

        return matchesAny( str, excludePatterns);
    }

    /**
     * Use this function to check if the text _inside_ an href declaration 
     * contains a follow link.
     * @param str   the URL
     * @return boolean  
     */
    private boolean isFollowLink( String str) {

        return matchesAny( str, followPatterns);
    }

    /**
     * Use this function to check if the text _inside_ an href declaration 
     * contains a result link.
     * @param str   the URL
     * @return boolean  
     */
    protected boolean isResultLink( String str) {

        return matchesAny( str, resultPatterns);
    }

    /**
     * Use this function to check if the text _inside_ an href declaration 
     * contains any of the given patterns. 
     * 
     * @param str   the URL
     * @param patts the patterns
     * @return boolean  
     */
    private boolean matchesAny( String str, String[] patts) {

        // A pattern matches anywhere in the link as a plain substring, and an empty pattern array
        // never matches.
        for (int i = 0; i < patts.length; i++) {
            if (str.indexOf( patts[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    /*
     * Accessor Functions.
     * These methods provide access to some config properties.
     * 
     * Note: return values from these methods can be null.
     */

    protected String getBaseUrl() {
        // Ends with '/' whenever url.base was read, because loadConfig appends one.
        return baseUrl;
    }

    protected HashMap getOtherProperties() {
        return otherProperties;
    }

    protected String getExtraParams() {
        return extraParams;
    }

    // ================================================================
    //  Here, protected methods must be implemented in derived classes
    // ================================================================

    /**
     * Parse a result page.
     *  
     * @param  textScanner TextScanner for the result page
     * @param  urlStr      URL of the current page
     * @param  model       model for this search session
     * @return the obj for the result, if anything found, else null
     */
    protected abstract ListItem parsePage(TextScanner textScanner, String urlStr, TabbedListModels model) 
        throws EOFException, IOException;
}
