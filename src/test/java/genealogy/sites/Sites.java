/*
 * Test helper: starts the site stand-in stubs/sites/SiteServer.java with the JDK's source launcher,
 * points the JVM's proxy setting at it and records the requests it prints.
 */
package genealogy.sites;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class Sites {

    private final Process process;

    private final String port;

    private final List requests = new ArrayList();

    /** Starts the stand-in; each answer waits delay milliseconds. */
    public Sites(int delay) throws Exception {
        File dir = new File("../../stubs/sites");
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                new File(dir, "SiteServer.java").getPath(), "0", new File(dir, "records.txt").getPath(), "" + delay)
                .redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        port = reader.readLine().replace("listening on ", "");
        new Thread() {
            public void run() {
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        synchronized (requests) {
                            requests.add(line.replace("GET ", ""));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        use();
    }

    /** Points the proxy setting at this stand-in. */
    public void use() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** The requests so far whose URL contains the text. */
    public List requests(String text) {
        List found = new ArrayList();
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                if (requests.get(i).toString().contains(text)) {
                    found.add(requests.get(i));
                }
            }
        }
        return found;
    }

    public void stop() {
        process.destroy();
    }
}
