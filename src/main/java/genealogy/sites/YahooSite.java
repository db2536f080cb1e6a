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

public class YahooSite extends WebSiteScanner {

    static private final String configFile = "007.dat";
    static private final String siteName = "Yahoo";

    public YahooSite() {
        super(siteName);
        loadConfig(configFile);
    }

    /**
     * @see WebSiteScanner#parsePage(TextScanner, String, TabbedListModels)
     */
    protected ListItem parsePage( TextScanner textScanner, String urlStr, TabbedListModels model) 
            throws EOFException, IOException {

        ListItem listItem = null;
        // The summary is the text from the link up to the next "<em".
        String summary = HtmlEntities.unescapeEntities( textScanner.normalizeSpaces( textScanner.htmlToText( textScanner.readUntil("<em"))));
        
        if (summary.length() > 0) {
            // Only links with the marker after position 0 produce an item. The target is
            // everything after the five marker characters.
            int idx = urlStr.indexOf( "--/*-");
            if (idx > 0) {
                String repairedUrl = urlStr.substring( idx + 5);
                listItem = new FamilySearchRecord();
                listItem.setContent( summary);
                // The base is empty because the extracted address is used as it stands, not
                // relative to the site.
                listItem.setUrl( "", repairedUrl);
            }
        }

        return listItem;
    }

    /**
     * @see WebSiteScanner#buildSearchUrls(TabbedListModels)
     */
    protected Set buildSearchUrls( TabbedListModels model) {
        MonitoredItem item = (MonitoredItem) model;
        Set urls = null;

        // Both a last name and a first name are required; otherwise null is returned and scan
        // fetches nothing.
        if ((item.getLastName().length() > 0) && (item.getFirstName().length() > 0)) {
            StringBuffer urlStr;
            StringBuffer query = new StringBuffer( 60);
            // The optional "keywords" value comes from the unrecognized config keys and is placed
            // before the names.
            String str = (String) getOtherProperties().get( "keywords");
            if ((str != null) && (str.trim().length() > 0)) {
                query.append( str.trim());
                query.append( ' ');
            }
            // The query is "keywords first last", e.g. "genealogy Anna Meier". It is encoded as
            // one value, so the spaces become '+'.
            query.append( item.getFirstName());
            query.append( ' ');
            query.append( item.getLastName());
            
            urlStr = new StringBuffer( 1024);
            urlStr.append( getBaseUrl());
            urlStr.append( searchScript);
            // No '?' or parameter name is added here, so searchScript itself must end where the
            // query text belongs.
            urlStr.append( URLEncoder.encode( query.toString()));
            
            if ((getExtraParams() != null) && (getExtraParams().length() != 0)) {
                urlStr.append( getExtraParams());
            }

            urls = new HashSet(1);
            urls.add( urlStr.toString());

            Logger.log( 4, urlStr.toString());
        }

        // The returned set holds exactly one URL, or the method returns null when a name is
        // missing.
        return urls;
    }
}
