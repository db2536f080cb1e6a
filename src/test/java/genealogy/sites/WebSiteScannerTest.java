/*
 * Scans persons with the site classes the program registers and home/'s settings, against the
 * site stand-in started here: the scan job through the Scan menu, one test per site for its
 * results, then the rules the scan rests on.
 */
package genealogy.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JProgressBar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.config.AppSettings;
import app.importer.GedcomApplication;
import app.main.model.ListItem;
import app.scanning.ScanManager;
import app.store.FamilySearchRecord;
import app.store.MonitoredItem;
import app.ui.Gui;

/**
 * All tests share one program window, the AppSettings and ScanManager instances and the JVM's
 * proxy properties; each test enables its own sites through only, and every test that moves the
 * proxy puts it back with sites.use() in a finally block.
 */
public class WebSiteScannerTest {

    private static GedcomApplication app;

    private static Sites sites;

    @BeforeClass
    public static void start() throws Exception {
        // Started before the program, so the proxy properties are already set when the program
        // starts.
        sites = new Sites(0);
        app = Gui.start();
    }

    @AfterClass
    public static void stop() {
        sites.stop();
    }

    private static MonitoredItem person(String first, String last, String[] countries) {
        Vector members = new Vector();
        for (int i = 0; countries != null && i < countries.length; i++) {
            members.add(countries[i]);
        }
        // The flag is true only when a country array was given.
        return new MonitoredItem(first, last, members, countries != null, 4);
    }

    /** Enables the named sites alone. */
    private static void only(String[] names) {
        List wanted = java.util.Arrays.asList(names);
        String[] all = AppSettings.getInstance().getScannerNames();
        // Every registered name is set one way or the other, so sites enabled by an earlier test
        // do not stay on.
        for (int i = 0; i < all.length; i++) {
            if (wanted.contains(all[i])) {
                AppSettings.getInstance().enableScanner(all[i]);
            } else {
                AppSettings.getInstance().disableScanner(all[i]);
            }
        }
    }

    /** Scans the persons with the named sites and waits for the end. */
    private static void scan(String[] names, final MonitoredItem[] persons) throws Exception {
        only(names);
        for (int i = 0; i < persons.length; i++) {
            // An empty stamp marks a person not yet scanned in this run; the wait below depends on
            // it.
            persons[i].setLastScanned("");
        }
        ScanManager.getInstance().startScanning(new Vector(java.util.Arrays.asList(persons)));
        // Done only when every person has a new stamp and the manager no longer scans; the
        // callables here return null for not yet and "" once the condition holds.
        Gui.waitFor(new Callable() {
            public Object call() {
                for (int i = 0; i < persons.length; i++) {
                    if (persons[i].getLastScanned().length() == 0) {
                        return null;
                    }
                }
                return ScanManager.getInstance().isScanning() ? null : "";
            }
        });
    }

    /** Puts the persons into the program's list, in place of the ones there. */
    private static void list(final MonitoredItem[] persons) throws Exception {
        Gui.clear(app);
        for (int i = 0; i < persons.length; i++) {
            Gui.add(app, persons[i]);
        }
    }

    /** Chooses Scan > Start scanning and waits for the progress bar to show the end text. */
    private static JProgressBar startScanning(final String end) throws Exception {
        final JProgressBar progress = Gui.frame().getProgressBar();
        // Cleared first so an end text left by an earlier scan cannot end the wait at once.
        progress.setString("");
        Gui.click(Gui.menu(2, 0));
        Gui.waitFor(new Callable() {
            public Object call() {
                return end.equals(progress.getString()) ? "" : null;
            }
        });
        return progress;
    }

    private static List contents(MonitoredItem person, int tab) {
        List contents = new ArrayList();
        for (int i = 0; i < person.getTabItems(tab).size(); i++) {
            ListItem item = (ListItem) person.getTabItems(tab).get(i);
            contents.add(item.getContent().replace(System.getProperty("line.separator"), "/") + " @" + item.getUrl());
        }
        // Sorted so the expected lists do not depend on the order in which results arrive.
        Collections.sort(contents);
        return contents;
    }

    private static List scanOne(String site, String first, String last) throws Exception {
        MonitoredItem person = person(first, last, null);
        scan(new String[] { site }, new MonitoredItem[] { person });
        return contents(person, 0);
    }

    @Test
    public void startScanningFillsNewTabsOfEveryPersonAndEndsWithFinished() throws Exception {
        only(new String[] { "FamilySearch.org", "Gedbas", "Genealogy.net", "Geneanet.org",
                "Genealogie-Deutschland.org", "Yahoo" });
        final MonitoredItem meier = person("Anna Luise", "Meier", null);
        final MonitoredItem bauer = person("Hans", "Bauer", null);
        list(new MonitoredItem[] { bauer, meier });
        // VorfahrenSuche.de is not enabled here; its request count is taken now so the end of the
        // test can check that this scan asked it nothing.
        int vorfahrenSuche = sites.requests("vorfahrensuche").size();
        final JProgressBar progress = startScanning("Scanning finished.");
        // The maximum matches persons times enabled sites: 2 × 6 = 12 here, and 1 × 5 = 5 later
        // for Bauer alone once Gedbas is off.
        assertEquals(12, progress.getMaximum());
        assertEquals(12, progress.getValue());
        assertTrue(Long.parseLong(meier.getLastScanned()) > 0);
        // Anna Luise alone from three sites, every Anna from Gedbas (a search by first name) and
        // Yahoo (the first given name), the whole M index from Genealogie-Deutschland
        assertEquals(3 + 4 + 4 + 7, meier.getTabItems(0).size());
        assertEquals(5 * 2 + 3, bauer.getTabItems(0).size());
        assertEquals(vorfahrenSuche, sites.requests("vorfahrensuche").size());

        // Meier's stamp is kept to show that the rescan of selected persons leaves Meier alone.
        final String scanned = meier.getLastScanned();
        // Selects index 0 on the Swing thread; the list was filled with Bauer then Meier, so Bauer
        // is the selected person.
        Gui.edt(new Runnable() {
            public void run() {
                ((javax.swing.JList) Gui.find(Gui.frame().getContentPane(), javax.swing.JList.class, 0)).setSelectedIndex(0);
            }
        });
        final String bauerScanned = bauer.getLastScanned();
        // Clicking Gedbas in menu 3 turns it off, leaving five of the six sites on.
        Gui.click(Gui.item(Gui.frame().getJMenuBar().getMenu(3), "Gedbas"));
        // The item is looked up by its English label before the language is switched to German.
        javax.swing.JMenuItem selected = Gui.item(Gui.contextMenu(), "Scan only selected persons");
        Gui.click(Gui.item(Gui.frame().getJMenuBar().getMenu(3), "German"));
        Gui.click(selected);
        Gui.waitFor(new Callable() {
            public Object call() {
                return !bauer.getLastScanned().equals(bauerScanned) && !ScanManager.getInstance().isScanning() ? "" : null;
            }
        });
        // English is restored before the assertions, so a failing one cannot leave the later
        // tests, which look for English texts, in German.
        Gui.click(Gui.item(Gui.frame().getJMenuBar().getMenu(3), "English"));
        assertEquals(scanned, meier.getLastScanned());
        // Bauer alone, with the five sites left on, ending with the text of the language now chosen
        assertEquals(5, progress.getMaximum());
        assertEquals("Suche beendet", progress.getString());
    }

    @Test
    public void familySearchFollowsNextPageAndSkipsPrevious() throws Exception {
        // Four matches need two pages of three rows each.
        assertEquals(java.util.Arrays.asList(new String[] {
                "Meier, Anna Luise, * 4 Apr 1858 in Dresden (DE) @http://www.familysearch.org/record.asp?recid=6&lds=1",
                "Meier, Anna Maria, * 12 Jun 1852 in Wien (AT) @http://www.familysearch.org/record.asp?recid=1&lds=1",
                "Meier, Anna, * 17 Sep 1861 in Lyon (FR) @http://www.familysearch.org/record.asp?recid=4&lds=1",
                "Meier, Anna, * 3 Mar 1850 in Berlin (DE) @http://www.familysearch.org/record.asp?recid=0&lds=1" }),
                scanOne("FamilySearch.org", "Anna", "Meier"));
        // Only the first page and page=2 are expected, so the previous link on page 2 is not
        // followed; the trailing "&" in the filter keeps out searches whose first name merely
        // starts with Anna.
        assertEquals(java.util.Arrays.asList(new String[] {
                "http://www.familysearch.org/search.asp?last=Meier&first=Anna&type=all",
                "http://www.familysearch.org/search.asp?last=Meier&first=Anna&type=all&page=2" }),
                sites.requests("familysearch.org/search.asp?last=Meier&first=Anna&"));
    }

    @Test
    public void gedbasDropsSessionFromLinks() throws Exception {
        // The server's links read person/show.jsp;jsessionid=S0?id=0, and the expected address has
        // the ;jsessionid part removed.
        List found = scanOne("Gedbas", "Anna", "Meier");
        assertEquals(4, found.size());
        assertTrue(found.contains("Meier, Anna * 3 Mar 1850 Berlin @http://www.gedbas.de/person/show.jsp?id=0"));
    }

    @Test
    public void genealogieDeutschlandReadsTheLetterIndex() throws Exception {
        // Bauer, Maria is expected too: the index page is chosen by the surname's first letter and
        // carries no first-name filter.
        List found = scanOne("Genealogie-Deutschland.org", "Hans", "Bauer");
        assertEquals(java.util.Arrays.asList(new String[] {
                "Bauer, Hans, * 2 Feb 1830 M\u00fcnchen @http://www.genealogie-deutschland.org/ahnen/7.htm",
                "Bauer, Hans, * 8 Aug 1835 Z\u00fcrich @http://www.genealogie-deutschland.org/ahnen/8.htm",
                "Bauer, Maria, * 21 Dec 1833 Bruxelles @http://www.genealogie-deutschland.org/ahnen/9.htm" }), found);
    }

    @Test
    public void genealogyNetReadsTableRows() throws Exception {
        // The row's cells are joined with single spaces, giving "Meier Anna 3 Mar 1850 Berlin".
        List found = scanOne("Genealogy.net", "Anna", "Meier");
        assertEquals(4, found.size());
        assertTrue(found.contains("Meier Anna 3 Mar 1850 Berlin @http://www.genealogy.net/person.php?id=0"));
    }

    @Test
    public void geneanetResultsAreInvalid() throws Exception {
        MonitoredItem person = person("Hans", "Bauer", null);
        scan(new String[] { "Geneanet.org" }, new MonitoredItem[] { person });
        assertEquals(java.util.Arrays.asList(new String[] {
                "Bauer Hans 2 Feb 1830 M\u00fcnchen @http://www.geneanet.org/fiche.php?id=7",
                "Bauer Hans 8 Aug 1835 Z\u00fcrich @http://www.geneanet.org/fiche.php?id=8" }), contents(person, 0));
        // The results are kept, but the first is expected to carry a timestamp of 0.
        assertEquals(0, ((ListItem) person.getTabItems(0).get(0)).getTimestamp());
    }

    @Test
    public void vorfahrenSucheReadsDetailPages() throws Exception {
        // Each detail page's three cells become three lines of content, and the word Einsender
        // before the society is expected to be dropped.
        List found = scanOne("VorfahrenSuche.de", "Hans", "Bauer");
        assertEquals(java.util.Arrays.asList(new String[] {
                "Name: Bauer, Hans/* 2 Feb 1830 in M\u00fcnchen/Ahnenverein DE @http://www.vorfahrensuche.de/detail.php?id=7",
                "Name: Bauer, Hans/* 8 Aug 1835 in Z\u00fcrich/Ahnenverein CH @http://www.vorfahrensuche.de/detail.php?id=8" }),
                found);
    }

    @Test
    public void yahooTakesTheTargetAddress() throws Exception {
        List found = scanOne("Yahoo", "Karl", "Zeller");
        assertEquals(java.util.Arrays.asList(new String[] {
                "Karl Zeller * 9 Oct 1840 Krakau @http://www.ahnen-zeller.example/10.htm" }), found);
        assertEquals(1, sites.requests("search.yahoo.com/search?p=genealogy+Karl+Zeller&n=10").size());
    }

    @Test
    public void personLimitedToCountriesIsSearchedInTheCountriesASiteOffers() throws Exception {
        MonitoredItem person = person("Anna", "Meier", new String[] { "DE", "FR" });
        scan(new String[] { "FamilySearch.org", "Geneanet.org" }, new MonitoredItem[] { person });
        // FamilySearch is expected to be asked with a country once, for DE alone, while Geneanet
        // is asked once each for DE and FR; the tab then holds 2 + 3 entries.
        assertEquals(1, sites.requests("familysearch.org/search.asp?last=Meier&first=Anna&type=all&country=").size());
        assertEquals(1, sites.requests("&country=DE").size());
        assertEquals(1, sites.requests("prenom=Anna&pays=DE").size());
        assertEquals(1, sites.requests("prenom=Anna&pays=FR").size());
        assertEquals(2 + 3, person.getTabItems(0).size());
    }

    @Test
    public void pagesThatLinkToEachOtherAreReadOnce() throws Exception {
        final List asked = Collections.synchronizedList(new ArrayList());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                asked.add(exchange.getRequestURI().toString());
                // every page links to the first and the second page
                byte[] body = ("<a href=\"search/simple?lastname=Meier&page=1\">1</a>"
                        + " <a href=\"search/simple?lastname=Meier&page=2\">2</a>").getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            scan(new String[] { "Gedbas" }, new MonitoredItem[] { person("", "Meier", null) });
        } finally {
            // The server is stopped and the proxy restored even if the scan fails, so later tests
            // reach the Sites server again.
            server.stop(0);
            sites.use();
        }
        // Three requests in all are expected, although every answer links to page 1 and page 2
        // again.
        assertEquals(3, asked.size());
    }

    @Test
    public void knownResultIsMergedWhereItStands() throws Exception {
        MonitoredItem person = person("Hans", "Bauer", null);
        // Its address differs from the site's row for recid=7, which carries lds=1, only in lds=2,
        // yet the test expects the scan to update its content.
        ListItem known = new FamilySearchRecord();
        known.setUrl("http://www.familysearch.org/", "record.asp?recid=7&lds=2");
        known.setContent("old");
        person.addOrMerge(known);
        // Moves entry 0 of tab 0 into tab 1, so the test can check that the merged result stays in
        // tab 1 rather than coming back to tab 0.
        person.moveToTab(0, 1, new int[] { 0 }, false);
        scan(new String[] { "FamilySearch.org" }, new MonitoredItem[] { person });
        // The second scan must not add the known result a second time.
        scan(new String[] { "FamilySearch.org" }, new MonitoredItem[] { person });
        assertEquals("Bauer, Hans, * 2 Feb 1830 in M\u00fcnchen (DE)", known.getContent());
        assertEquals(1, person.getTabItems(1).size());
        assertEquals(1, person.getTabItems(0).size());
    }

    @Test
    public void repeatedQueryOfAnotherPersonIsAnsweredFromTheCache() throws Exception {
        MonitoredItem first = person("Maria", "Bauer", null);
        MonitoredItem second = person("Maria", "Bauer", null);
        scan(new String[] { "Genealogy.net" }, new MonitoredItem[] { first });
        scan(new String[] { "Genealogy.net" }, new MonitoredItem[] { second });
        // Only one request is expected for the two persons, and the second must get the same
        // entries as the first.
        assertEquals(1, sites.requests("genealogy.net/search.php?name=Bauer&vorname=Maria").size());
        assertEquals(contents(first, 0), contents(second, 0));
        assertEquals(1, second.getCount());

        // a query whose page could not be opened is not kept, and is asked again
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // The port was freed again, so nothing listens there and the page cannot be opened.
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        MonitoredItem third = person("Karl", "Zeller", null);
        try {
            scan(new String[] { "Genealogy.net" }, new MonitoredItem[] { third });
        } finally {
            sites.use();
        }
        // No result after the failure and one once the proxy is back, so the failed query was
        // asked again.
        assertEquals(0, third.getCount());
        scan(new String[] { "Genealogy.net" }, new MonitoredItem[] { third });
        assertEquals(1, third.getCount());
    }

    @Test
    public void stopScanningStopsTheThreadsAtOnce() throws Exception {
        // Each answer waits 1500 ms; the constructor moves the proxy to this server.
        final Sites slow = new Sites(1500);
        try {
            only(new String[] { "Gedbas" });
            final MonitoredItem person = person("", "Meier", null);
            list(new MonitoredItem[] { person });
            final JProgressBar progress = Gui.frame().getProgressBar();
            Gui.click(Gui.menu(2, 0));
            // Waits until the progress text shows Meier and the one Gedbas request has reached the
            // slow server, so the stop comes while that answer is still pending.
            Gui.waitFor(new Callable() {
                public Object call() {
                    return "Meier".equals(progress.getString()) && slow.requests("gedbas").size() == 1 ? "" : null;
                }
            });
            Gui.click(Gui.menu(2, 1));
            Gui.waitFor(new Callable() {
                public Object call() {
                    return ScanManager.getInstance().isScanning() ? null : "";
                }
            });
            // 2500 ms outlasts the 1500 ms answer, so a thread still running would by now have
            // added a result or asked again.
            Thread.sleep(2500);
            assertEquals(1, slow.requests("gedbas").size());
            assertEquals(0, person.getCount());
        } finally {
            slow.stop();
            sites.use();
        }
    }

    @Test
    public void siteThatCannotBeReachedEndsTheScanAsAborted() throws Exception {
        // Without a proxy host the requests go to the sites' own host names, and the test expects
        // the scan to end with the aborted text and no results.
        System.clearProperty("http.proxyHost");
        try {
            only(new String[] { "Gedbas" });
            final MonitoredItem person = person("Hans", "Bauer", null);
            list(new MonitoredItem[] { person });
            startScanning("Scanning aborted (no internet connection)");
            assertEquals(0, person.getCount());
        } finally {
            // use() sets the proxy host back for the tests that follow.
            sites.use();
        }
    }
}
