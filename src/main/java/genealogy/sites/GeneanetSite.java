/*
 * Scans Geneanet.org result pages with the settings in 005.dat. Each result link becomes a
 * FamilySearchRecord built from the text up to the next table row.
 */
package genealogy.sites;

import app.html.HtmlEntities;
import app.main.model.ListItem;
import app.main.model.TabbedListModels;
import app.store.FamilySearchRecord;
import app.text.TextScanner;
import java.io.EOFException;
import java.io.IOException;

public class GeneanetSite extends WebSiteScanner {
    static private final String configFile = "005.dat";
    static private final String siteName = "Geneanet.org";

    public GeneanetSite() {
        super(siteName);
        loadConfig(configFile);
    }

    /**
     * @see WebSiteScanner#parsePage(TextScanner, String, TabbedListModels)
     */
    protected ListItem parsePage( TextScanner textScanner, String urlStr, TabbedListModels model) 
            throws EOFException, IOException {

        ListItem listItem = null;
        // Consumes the text from the link's '>' to the next "<tr", which is the rest of the
        // current row. It is then stripped of markup, space-normalized and unescaped.
        String str = HtmlEntities.unescapeEntities( textScanner.normalizeSpaces( textScanner.htmlToText( textScanner.readUntil("<tr"))));
        if (str.length() > 0) {
            listItem = new FamilySearchRecord();
            listItem.setContent( str);
            listItem.setUrl( getBaseUrl(), urlStr);
            // Unlike the other sites, every item from this parser is passed through markInvalid
            // before it is returned.
            listItem.markInvalid();
        }

        return listItem;
    }

}
