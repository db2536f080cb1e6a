/*
 * What the Options menu does not reach in AppSettings: an abstract scanner class and an unknown
 * key are refused, an unknown language name and a bad font size change nothing, and choosing the
 * browser keeps the other keys of config.properties.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import genealogy.sites.FamilySearchSite;
import genealogy.sites.WebSiteScanner;

public class AppSettingsTest {

    private final AppSettings settings = AppSettings.getInstance();

    @Test
    public void abstractScannerAndUnknownKeyAreRefused() {
        settings.registerScanner(FamilySearchSite.class);
        settings.registerScanner(WebSiteScanner.class);
        settings.enableScanner("Unknown");
        assertEquals("[FamilySearch.org]", Arrays.asList(settings.getScannerNames()).toString());
    }

    @Test
    public void unknownLanguageAndBadFontSizeChangeNothing() {
        settings.setLanguage(Locale.GERMAN.getDisplayLanguage());
        settings.setLanguage("Klingon");
        assertEquals(Locale.GERMAN, settings.getLocale());
        settings.setFontSize("14");
        settings.setFontSize("large");
        assertEquals(14, settings.getSmallFont().getSize());
    }

    @Test
    public void choosingTheBrowserKeepsOtherKeys() throws Exception {
        FileWriter config = new FileWriter("config.properties");
        config.write("browser=firefox.exe\nother=kept\n");
        config.close();
        settings.setBrowserPath(new File("opera.exe"));
        String saved = new String(Files.readAllBytes(new File("config.properties").toPath()));
        assertTrue(saved.contains("opera.exe"));
        assertTrue(saved.contains("other=kept"));
    }
}
