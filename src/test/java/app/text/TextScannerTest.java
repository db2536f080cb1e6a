/*
 * TextScanner steps through marked-up text and cleans it; HtmlEntities replaces the entity
 * references the site pages use.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

import app.html.HtmlEntities;

public class TextScannerTest {

    /**
     * htmlToText turns each <br> into this separator, so the expected strings are built with it
     * rather than a fixed "\n".
     */
    private static final String LS = TextScanner.LINE_SEPARATOR;

    @Test
    public void readsLinksAndCellsOfAPage() throws Exception {
        TextScanner scanner = new TextScanner(new StringReader(
                "<TR><td><A HREF=\"p1.htm\">Meier ,  Anna</a><br>* 1850 <b>Berlin</b> .</td><td>x</td></tr>"));
        // Markers match without regard to case: "href=" finds "HREF=", and later "</TD>" finds
        // "</td>".
        scanner.skipPast("href=");
        // readUntil returns the text before the marker and consumes the marker itself, so the next
        // read starts right after ">".
        assertEquals("\"p1.htm\"", scanner.readUntil(">"));
        String cell = scanner.readUntil("</TD>");
        assertEquals("Meier ,  Anna</a><br>* 1850 <b>Berlin</b> .", cell);
        // Tags are dropped, <br> becomes the line separator and the double space after the comma
        // shrinks to one.
        assertEquals("Meier , Anna" + LS + "* 1850 Berlin .", scanner.htmlToText(cell));
        // normalizeSpaces then removes the spaces left before the comma and the period.
        assertEquals("Meier, Anna" + LS + "* 1850 Berlin.", scanner.normalizeSpaces(scanner.htmlToText(cell)));
        // "</tr" does not contain "<tr", so no marker is found and the rest of the input is
        // returned at its end instead of failing.
        assertEquals("<td>x</td></tr>", scanner.readUntil("<tr"));
    }

    @Test
    public void markerAfterAPartialMatchOfItself() throws Exception {
        TextScanner scanner = new TextScanner(new StringReader("x<</b> y aab rest"));
        // The first '<' starts a match of "</b>" that fails at the second '<'; matching must
        // restart there, or the marker would be missed.
        assertEquals("x<", scanner.readUntil("</b>"));
        // The same restart for "aab": the first "a" is a partial match of "ab".
        scanner.skipPast("ab");
        assertEquals(" rest", scanner.readUntil("."));
    }

    @Test
    public void endOfInputAndMissingReader() throws Exception {
        TextScanner scanner = new TextScanner(new StringReader("abc"));
        try {
            // skipPast throws EOFException when the input ends before the marker.
            scanner.skipPast("x");
            fail();
        } catch (EOFException e) {
        }
        // Once the input is used up, readUntil returns an empty string.
        assertEquals("", scanner.readUntil(null));
        // An empty marker returns at once, even at the end of the input.
        scanner.skipPast("");
        try {
            // A scanner with no reader throws IOException on its first read.
            new TextScanner().readUntil("x");
            fail();
        } catch (IOException e) {
        }
        // setReader lets the same scanner read new input.
        scanner.setReader(new StringReader("a <br> b<br>"));
        // The trailing <br> adds no separator at the end, while the spaces around the inner one
        // are kept.
        assertEquals("a " + LS + " b", scanner.htmlToText(scanner.readUntil("z")));
    }

    @Test
    public void entitiesAreReplacedAndUnknownOnesKept() {
        // Named references and decimal numeric ones ("&#246;", "&#34;") are both replaced.
        assertEquals("M\u00fcller & S\u00f6hne <\"\u00df\u00c4\u00d6\u00dc\u00e4\">",
                HtmlEntities.unescapeEntities("M&uuml;ller &amp; S&#246;hne &lt;&quot;&szlig;&Auml;&Ouml;&#220;&#228;&#34;&gt;"));
        // An unknown name and a bare "&" are left as written.
        assertEquals("a &x; b & c", HtmlEntities.unescapeEntities("a &x; b & c"));
        // Only one pass is made, so the "&lt;" produced from "&amp;lt;" is not replaced again.
        assertEquals("&lt;", HtmlEntities.unescapeEntities("&amp;lt;"));
        assertNull(HtmlEntities.unescapeEntities(null));
    }
}
