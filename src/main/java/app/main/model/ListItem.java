/*
 * One search result: the URL it was found at, its text and the time it was found. The key that
 * identifies the result comes from resolve, which subclasses may override; setUrl, setUrlDirect
 * and readFrom set it. writeTo and readFrom must stay in step: URL, content and timestamp, one
 * line each.
 */
package app.main.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A search result with its URL, content and timestamp.
 */
public class ListItem {

    private String url;

    private String key;

    private String content;

    /**
     * Milliseconds of the time the result was found; 0 for an invalid result. Package-visible so
     * that TabbedListModels.addOrMerge can take it over.
     */
    long timestamp;

    /**
     * Creates an empty result found now.
     */
    public ListItem() {
        timestamp = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sets the URL and the key: a link starting with http:// is taken as it is, any other is
     * appended to the base.
     *
     * @param base the base URL of the site
     * @param link the link found on the page
     */
    public void setUrl(final String base, final String link) {
        if (link.startsWith("http://")) {
            url = link;
        } else {
            url = base + link;
        }
        key = resolve(url);
    }

    /**
     * Sets the URL as it is, and its key.
     */
    public void setUrlDirect(final String url) {
        this.url = url;
        key = resolve(url);
    }

    /**
     * Builds the key of a URL: here the URL itself.
     */
    protected String resolve(final String url) {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the timestamp to 0, so that any dated result with the same key wins over this one.
     */
    public void markInvalid() {
        timestamp = 0;
    }

    /**
     * Writes this result to the data file.
     */
    public void writeTo(final PrintWriter writer) {
        writer.println(url);
        writer.println(content.replace('\r', '\u00fe').replace('\n', '\u00ff'));
        writer.println(timestamp);
    }

    /**
     * Reads a result written by writeTo and sets its key from the URL.
     */
    public void readFrom(final BufferedReader reader, final int version) throws IOException {
        url = reader.readLine();
        content = reader.readLine().replace('\u00ff', '\n').replace('\u00fe', '\r');
        timestamp = Long.parseLong(reader.readLine());
        key = resolve(url);
    }
}
