/*
 * Scans Gedbas with the settings in 002.dat. It replaces the default query building so that each
 * word of the first name gives its own search URL. parsePage turns the text after a result link
 * into a FamilySearchRecord and removes the session part from the stored URL. scan in the base
 * class calls buildSearchUrls first and then feeds every result link it finds to parsePage.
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
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Specific search implementation for GEDBAS
 */
public class GedbasSite extends WebSiteScanner {
    static private final String configFile = "002.dat";
    static private final String siteName = "Gedbas";

    public GedbasSite() {
        super(siteName);
        loadConfig(configFile);
    }

    /**
     * @see WebSiteScanner#parsePage(TextScanner, java.lang.String, TabbedListModels)
     */
    protected ListItem parsePage( TextScanner textScanner, String urlStr, TabbedListModels model) 
            throws EOFException, IOException {

        ListItem listItem = null;
        // The record text runs from the link to the end of the enclosing paragraph.
        String str = HtmlEntities.unescapeEntities( textScanner.normalizeSpaces( textScanner.htmlToText( textScanner.readUntil("</p>"))));
        if (str.length() > 0) {
            Logger.logForObject( 4, this, str);
            listItem = new FamilySearchRecord();
            listItem.setContent( str);
            // note: here we also need to remove the session id from the URL
            int idx = urlStr.indexOf(";jsessionid=");
            // Cuts from ";jsessionid=" up to the next '?', e.g. "show.jsp;jsessionid=AB12?id=5"
            // becomes "show.jsp?id=5". If no '?' follows, everything from ";jsessionid=" on is
            // dropped.
            if (idx >= 0) {
                StringBuffer strBuf = new StringBuffer();
                strBuf.append( urlStr.substring( 0, idx));
                idx = urlStr.indexOf("?", idx);
                if (idx >= 0) {
                    strBuf.append( urlStr.substring( idx));
                }
                listItem.setUrl( getBaseUrl(), strBuf.toString());
            }
            else {
                listItem.setUrl( getBaseUrl(), urlStr);
            }
        }

        return listItem;
    }

    /**
     * The last name is mandatory; each word of the first name gives a separate URL.
     * 
     * @see WebSiteScanner#buildSearchUrls(TabbedListModels)
     */
    protected Set buildSearchUrls( TabbedListModels model) {
        StringBuffer strBuf = new StringBuffer(1024);
        strBuf.append( getBaseUrl());
        strBuf.append( searchScript);
        // A search needs both a last name on the item and a configured lastNameParam. Otherwise
        // the method logs and returns null, and scan then does nothing.
        if ((((MonitoredItem) model).getLastName().length() > 0) 
        && (lastNameParam != null) && (lastNameParam.length() > 0)) {
            strBuf.append('?');
            strBuf.append( lastNameParam);
            strBuf.append('=');
            strBuf.append( URLEncoder.encode( ((MonitoredItem) model).getLastName()));

            // extraParams already starts with '&' (loadConfig builds it that way), so it can
            // follow the last-name value directly.
            if ((extraParams != null) && (extraParams.length() != 0)) {
                strBuf.append( extraParams);
            }
            
            Set urls = new HashSet();
            if ((((MonitoredItem) model).getFirstName().length() > 0) 
            && (firstNameParam != null) && (firstNameParam.length() > 0)) {
                String tmpStr;
                // Splits the first names on spaces and punctuation, and each token yields one URL
                // that shares the last-name prefix. For "Anna Maria" this gives two URLs. If the
                // first name holds only delimiters, the set stays empty and scan returns without
                // fetching.
                StringTokenizer strToker = new StringTokenizer( ((MonitoredItem) model).getFirstName(), "();., []{}/&?!\"'#");
                tmpStr = strBuf.toString();
                while (strToker.hasMoreTokens()) {
                    strBuf.setLength(0);
                    strBuf.append( tmpStr);
                    strBuf.append( '&');
                    strBuf.append( firstNameParam);
                    strBuf.append( "=");
                    // allow all words
                    strBuf.append( URLEncoder.encode( new StringBuffer( "%").append( strToker.nextToken()).append( "%").toString()));
                    urls.add( strBuf.toString());
                }
            }
            else {
                // Without a first name, or without a firstNameParam, only the last-name URL is
                // searched.
                urls.add( strBuf.toString());
            }

            return urls;
        }
        Logger.logForObject( 1, this, new StringBuffer()
            .append( "Last name is mandatory: ")
            .append( model.toString())
            .toString());
        return null;
    }
    
}
