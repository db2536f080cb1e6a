/*
 * Stand-in for the seven genealogy web sites that the program searches; it is not part of the
 * program. The sites cannot be reached from here, so this small server answers in their place:
 * the program reaches it through the JVM's own proxy setting, so the site settings keep the real
 * host names. Every answer is computed from the request and the records file: a search page lists
 * the matching records (last name, first names, country), three to a page with next and previous
 * links, in the markup that the site's scanner reads. Any other host or path gets 404. Each
 * request is printed as one line "GET <url>".
 *
 * Run:  java stubs/sites/SiteServer.java PORT stubs/sites/records.txt [DELAY_MS]
 * then: cd home && java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -jar ../target/program.jar
 * PORT 0 takes a free port; the first line printed is "listening on PORT".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class SiteServer {

    private static final int PAGE_SIZE = 3;

    private static List<String[]> records = new ArrayList<>();

    private static int delay;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                records.add(line.split("\\|"));
            }
        }
        delay = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
        server.createContext("/", SiteServer::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
            String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            String path = uri.getRawPath().substring(1);
            System.out.println("GET http://" + host + "/" + path + (query.length() > 0 ? "?" + query : ""));
            if (delay > 0) {
                Thread.sleep(delay);
            }
            String page = page(host, path, query);
            byte[] body = (page == null ? "<html><body>Not found</body></html>" : page).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** The page for a request, or null for 404. */
    private static String page(String host, String path, String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        switch (host + "/" + path) {
        case "www.familysearch.org/search.asp":
            return list(path, query, params, search(params.get("last"), params.get("first"), params.get("country")),
                    "<tr><td><a href=\"record.asp?recid=%1$d&amp;lds=1\">%2$s, %3$s</a>, * %4$s in %5$s (%6$s)</td></tr>\n");
        case "www.gedbas.de/search/simple":
            return list(path, query, params, search(params.get("lastname"), params.get("firstname"), params.get("country")),
                    "<p><a href=\"person/show.jsp;jsessionid=S%1$d?id=%1$d\">%2$s, %3$s</a> * %4$s %5$s</p>\n");
        case "www.genealogy.net/search.php":
            return list(path, query, params, search(params.get("name"), params.get("vorname"), params.get("land")),
                    "<tr><td><a href=\"person.php?id=%1$d\">%2$s</a></td> <td>%3$s</td> <td>%4$s</td> <td>%5$s</td></tr>\n");
        case "www.geneanet.org/fonds/individus/":
            return list(path, query, params, search(params.get("nom"), params.get("prenom"), params.get("pays")),
                    "<tr><td><a href=\"fiche.php?id=%1$d\">%2$s %3$s</a></td> <td>%4$s</td> <td>%5$s</td></tr>\n");
        case "www.vorfahrensuche.de/suche.php":
            return list(path, query, params, search(params.get("nachname"), params.get("vorname"), null),
                    "<tr><td><a href='detail.php?id=%1$d'>%2$s, %3$s</a></td></tr>\n");
        case "www.vorfahrensuche.de/detail.php":
            String[] record = records.get(Integer.parseInt(params.get("id")));
            return "<html><body><table>\n<tr><td class='pdaten'>Name: " + record[0] + ", " + record[1] + "</td></tr>\n"
                    + "<tr><td class='pdaten'>* " + record[2] + " in " + record[3] + "</td></tr>\n"
                    + "<tr><td class='pdaten'>Einsender Ahnenverein " + record[4] + "</td></tr>\n</table></body></html>\n";
        case "search.yahoo.com/search":
            String[] words = (" " + params.get("p") + " ").toLowerCase().split(" ");
            List<Integer> hits = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                String[] r = records.get(i);
                if (contains(words, r[0]) && contains(words, r[1].split(" ")[0])) {
                    hits.add(i);
                }
            }
            return list(path, query, params, hits,
                    "<li><a href=\"http://rds.yahoo.com/r%1$d/--/*-http://www.ahnen-%7$s.example/%1$d.htm\">%3$s %2$s</a>"
                    + " * %4$s %5$s <em>www.ahnen-%7$s.example</em></li>\n");
        default:
            if (host.equals("www.genealogie-deutschland.org") && path.matches("idx[a-z]\\.htm")) {
                StringBuilder index = new StringBuilder("<html><body>\n<a href=\"index.htm\">Index</a><br>\n");
                for (int i = 0; i < records.size(); i++) {
                    String[] r = records.get(i);
                    if (r[0].toLowerCase().charAt(0) == path.charAt(3)) {
                        index.append(String.format("<a href=\"ahnen/%d.htm\">%s, %s, * %s %s</a><br>\n", i, r[0], r[1], r[2], r[3]));
                    }
                }
                return index.append("</body></html>\n").toString();
            }
            return null;
        }
    }

    private static boolean contains(String[] words, String word) {
        for (String w : words) {
            if (w.equals(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Indices of the records with that surname, all first-name words and the country, if given. */
    private static List<Integer> search(String last, String first, String country) {
        List<Integer> hits = new ArrayList<>();
        for (int i = 0; last != null && i < records.size(); i++) {
            String[] r = records.get(i);
            boolean match = r[0].equalsIgnoreCase(last) && (country == null || r[4].equals(country));
            for (String word : first == null ? new String[0] : first.replace("%", "").split(" ")) {
                match &= r[1].toLowerCase().contains(word.toLowerCase());
            }
            if (match) {
                hits.add(i);
            }
        }
        return hits;
    }

    /** One page of hits, each row formatted with id, surname, given names, date, place, country, surname lower-cased. */
    private static String list(String path, String query, Map<String, String> params, List<Integer> hits, String row) {
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        String base = path + "?" + query.replaceAll("&(page|dir)=[^&]*", "").replace("&", "&amp;");
        StringBuilder html = new StringBuilder("<html><body>\n<p>" + hits.size() + " records</p>\n<table>\n");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
            String[] r = records.get(hits.get(i));
            html.append(String.format(row, hits.get(i), r[0], r[1], r[2], r[3], r[4], r[0].toLowerCase()));
        }
        html.append("<tr><td>");
        if (page > 1) {
            html.append("<a href=\"").append(base).append("&amp;page=").append(page - 1).append("&amp;dir=prev\">previous</a> ");
        }
        if (page * PAGE_SIZE < hits.size()) {
            html.append("<a href=\"").append(base).append("&amp;page=").append(page + 1).append("\">next</a>");
        }
        return html.append("</td></tr>\n</table>\n</body></html>\n").toString();
    }
}
