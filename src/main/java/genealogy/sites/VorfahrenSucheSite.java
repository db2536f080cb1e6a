/*
 * Scans VorfahrenSuche.de with the settings in 006.dat. For each result link, parsePage fetches
 * the linked detail page itself and joins the text of its data rows into one FamilySearchRecord.
 * Nothing is read from the result list beyond the link.
 */
package genealogy.sites;

import app.html.HtmlEntities;
import app.main.model.ListItem;
import app.main.model.TabbedListModels;
import app.store.FamilySearchRecord;
import app.text.TextScanner;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

public class VorfahrenSucheSite extends WebSiteScanner {
    static private final String configFile = "006.dat";
    static private final String siteName = "VorfahrenSuche.de";
    
    public VorfahrenSucheSite() {
        super(siteName);
        loadConfig(configFile);
    }

    /**
     * Reads the detail page of the link and collects its data rows.
     *
     * @see WebSiteScanner#parsePage(TextScanner, String, TabbedListModels)
     */
    protected ListItem parsePage( TextScanner textScanner, String urlStr, TabbedListModels model)
            throws IOException, EOFException {

        ListItem listItem = null;
        Reader urlReader;
        StringBuffer strBuf = new StringBuffer();
        
        // The link is treated as relative and fetched under the base URL. If the reader is null,
        // no item is built.
        urlReader = openUrlReader( new StringBuffer().append( getBaseUrl()).append( urlStr).toString());
        if (urlReader != null) {
            try {
                // start from scratch
                textScanner = new TextScanner( urlReader);
                while (true) {
                    String str;
                    // Each pass jumps to the next cell marked class='pdaten' and reads to the end
                    // of its row. The loop stops only when the scanner throws, normally at the end
                    // of the page.
                    textScanner.skipPast( "class='pdaten'>");
                    str = HtmlEntities.unescapeEntities( textScanner.normalizeSpaces( textScanner.htmlToText( textScanner.readUntil("</tr"))));
                    if (str.length() > 0) {
                        // strip the first "Einsender"
                        int idx = str.indexOf( "Einsender");
                        if (idx >= 0) {
                            // idx+9 skips the nine letters of "Einsender", e.g. "Einsender Meier"
                            // becomes " Meier". Only the first instance in the row is removed.
                            str = new StringBuffer( str.substring( 0, idx)).append( str.substring( idx+9)).toString();
                        }
                        // The row text goes through htmlToText and unescaping a second time before
                        // it is trimmed.
                        str = HtmlEntities.unescapeEntities( textScanner.htmlToText( str)).trim();
                        // Rows are joined with TextScanner.LINE_SEPARATOR, with no separator
                        // before the first row.
                        if (strBuf.length() > 0) {
                            strBuf.append( TextScanner.LINE_SEPARATOR);
                        }
                        strBuf.append( str);
                    }
                }
            }
            finally {
                try {
                    urlReader.close();
                }
                catch (Exception ex2) {
                    // ignore
                }
                
                // the page ends with an exception; return what was collected up to then
                if (strBuf.length() > 0) {
                    // Returning from finally discards the pending exception, so the caller gets
                    // the item normally. With no rows collected, the exception propagates to
                    // collectResults instead.
                    listItem = new FamilySearchRecord();
                    listItem.setContent( strBuf.toString());
                    listItem.setUrl( getBaseUrl(), urlStr);
                    return listItem;
                }
            }
        }
        return listItem;
    }
}
