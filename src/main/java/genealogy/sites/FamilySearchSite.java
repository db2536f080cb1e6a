/*
 * Scans FamilySearch.org result pages. The constructor loads the site settings from 001.dat, and
 * the inherited scan loop calls parsePage for each result link, which turns the cell text after
 * the link into a FamilySearchRecord.
 */
package genealogy.sites;

import app.html.HtmlEntities;
import app.main.model.ListItem;
import app.main.model.TabbedListModels;
import app.store.FamilySearchRecord;
import app.text.TextScanner;
import java.io.EOFException;
import java.io.IOException;

/**
 * The family search site
 */
public class FamilySearchSite extends WebSiteScanner {
    static private final String configFile = "001.dat";
    static private final String siteName = "FamilySearch.org";

    /**
     * Default contructor
     */
    public FamilySearchSite() {
        super(siteName);
        loadConfig(configFile);
    }

    /**
     * Parse a result page.
     * @see WebSiteScanner#parsePage(TextScanner,String,TabbedListModels)
     */
    protected ListItem parsePage( TextScanner scan, String urlStr, TabbedListModels model) 
            throws EOFException, IOException {

        ListItem listItem = null;
        // Reads from just after the link's closing '>' up to the next "<td", so the item holds the
        // text of the cell that contains the link. Markup is stripped first, then spaces are
        // normalized, then entities are unescaped.
        String str = HtmlEntities.unescapeEntities( scan.normalizeSpaces( scan.htmlToText( scan.readUntil("<td"))));
        // Empty text gives null, and collectResults skips null items.
        if (str.length() > 0) {
            listItem = new FamilySearchRecord();
            listItem.setContent( str);
            listItem.setUrl( getBaseUrl(), urlStr);
        }

        return listItem;
    }
}
