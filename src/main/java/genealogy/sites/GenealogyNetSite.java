/*
 * Scans Genealogy.net result pages with the settings in 004.dat. Each result link becomes a
 * FamilySearchRecord holding the text from the link to the end of its table row.
 */
package genealogy.sites;

import app.html.HtmlEntities;
import app.log.Logger;
import app.main.model.ListItem;
import app.main.model.TabbedListModels;
import app.store.FamilySearchRecord;
import app.text.TextScanner;
import java.io.EOFException;
import java.io.IOException;

public class GenealogyNetSite extends WebSiteScanner {
    static private final String configFile = "004.dat";
    static private final String siteName = "Genealogy.net";
    
    public GenealogyNetSite() {
        super(siteName);
        loadConfig(configFile);
    }

    /**
     * @see WebSiteScanner#parsePage(TextScanner, String, TabbedListModels)
     */
    protected ListItem parsePage( TextScanner textScanner, String urlStr, TabbedListModels model) 
            throws EOFException, IOException {

        ListItem listItem = null;
        // Reads up to the closing "</tr" of the row that holds the link, then strips markup,
        // normalizes spaces and unescapes entities.
        String str = HtmlEntities.unescapeEntities( textScanner.normalizeSpaces( textScanner.htmlToText( textScanner.readUntil("</tr"))));
        if (str.length() > 0) {
            // The extracted text is logged at level 4 before the item is built.
            Logger.logForObject( 4, this, str);
            listItem = new FamilySearchRecord();
            listItem.setContent( str);
            listItem.setUrl( getBaseUrl(), urlStr);
        }

        return listItem;
    }

}
