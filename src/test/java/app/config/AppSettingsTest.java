/*
 * AppSettings registers, enables and disables scanners, sets the language by display name and the
 * font size with its listeners, and keeps the browser in config.properties.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

import genealogy.sites.FamilySearchSite;
import genealogy.sites.GedbasSite;
import genealogy.sites.WebSiteScanner;

public class AppSettingsTest {

    private final AppSettings settings = AppSettings.getInstance();

    @Test
    public void scannersAreRegisteredEnabledAndDisabledByKey() {
        settings.registerScanner(FamilySearchSite.class);
        settings.registerScanner(GedbasSite.class);
        settings.registerScanner(WebSiteScanner.class);
        assertEquals(2, settings.getScannerNames().length);

        settings.disableScanner("Gedbas");
        settings.disableScanner("Gedbas");
        settings.enableScanner("Unknown");
        assertFalse(settings.hasScanner("Gedbas"));
        assertTrue(settings.hasScanner("FamilySearch.org"));
        assertEquals(Arrays.asList(new Object[] { FamilySearchSite.class }), Collections.list(settings.getScanners()));
        assertEquals("[FamilySearch.org, Gedbas]", Arrays.asList(settings.getScannerNames()).toString());

        settings.enableScanner("Gedbas");
        assertTrue(settings.hasScanner("Gedbas"));
        assertEquals(2, Collections.list(settings.getScanners()).size());
    }

    @Test
    public void languageIsChosenByDisplayName() {
        settings.setLanguage(Locale.GERMAN.getDisplayLanguage());
        assertEquals(Locale.GERMAN, settings.getLocale());
        settings.setLanguage("Klingon");
        assertEquals(Locale.GERMAN, settings.getLocale());
        settings.setLanguage(Locale.ENGLISH.getDisplayLanguage());
        assertEquals(Locale.ENGLISH, settings.getLocale());
    }

    @Test
    public void fontSizeChangesTellTheListeners() {
        final int[] told = new int[1];
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                told[0]++;
            }
        };
        settings.addChangeListener(listener);
        settings.setFontSize("14");
        assertEquals(14, settings.getSmallFont().getSize());
        settings.setFontSize("large");
        assertEquals(14, settings.getSmallFont().getSize());
        assertEquals(2, told[0]);
        settings.removeChangeListener(listener);
        settings.setFontSize("8");
        assertEquals(2, told[0]);
        assertEquals(8, settings.getSmallFont().getSize());
    }

    @Test
    public void browserComesFromAndGoesToThePropertiesFile() throws Exception {
        File browser = new File("firefox.exe").getAbsoluteFile();
        Files.write(browser.toPath(), new byte[0]);
        FileWriter config = new FileWriter("config.properties");
        config.write("browser=" + browser.getPath() + "\nother=kept\n");
        config.close();
        assertEquals(browser.getPath(), settings.getBrowserPath());

        File chosen = new File("../home/opera.exe");
        settings.setBrowserPath(chosen);
        assertEquals(chosen.getCanonicalPath(), settings.getBrowserPath());
        String saved = new String(Files.readAllBytes(new File("config.properties").toPath()));
        assertTrue(saved.contains("browser=" + chosen.getCanonicalPath().replace(":", "\\:")));
        assertTrue(saved.contains("other=kept"));
        assertNull(settings.getProperty("missing"));
    }
}
