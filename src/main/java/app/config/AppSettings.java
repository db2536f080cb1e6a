/*
 * Holds process-wide settings in one lazily created instance: fonts, locale, scanner
 * registrations, a per-URL vector cache and the browser path. Scanner classes are registered by
 * creating a probe instance to read its key, then kept in an enabled table or a disabled table
 * that enable and disable calls move them between, and ScanManager enumerates only the enabled
 * ones. Opening help pages resolves the browser lazily, first from the properties file and then
 * from fixed install paths. The properties file loads on the first getProperty call and is
 * rewritten whole on every save, and font size changes are announced to registered
 * ActionListeners.
 */
package app.config;

import app.log.Logger;
import app.scanning.ScannerThread;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Singleton for some global application settings.
 */
public class AppSettings implements Serializable {

  /**
   * Relative path, resolved against the working directory, for both loading and storing.
   */
  private static final String CONFIG_FILE = "config.properties";
  /**
   * Created on the first getInstance call and shared by every caller from then on.
   */
  private static AppSettings instance = null;

  private Font smallFont;
  private Font normalFont;
  private Locale locale;

  private String name;
  /**
   * Maps a scanner key (from ScannerThread.getKey) to its Class for enabled scanners;
   * enableScanner and disableScanner move entries between this table and disabledScanners.
   */
  private Hashtable scannerClasses;
  private Hashtable disabledScanners;
  private String browserPath;
  /**
   * Maps a search URL to its result Vector; entries are never evicted.
   */
  private Hashtable vectorCache;

  /**
   * Stays null until getProperty loads the file successfully, or saveProperty finds no file to
   * load; while null, each getProperty and saveProperty retries the load.
   */
  private Properties properties = null;
  /**
   * ActionListeners notified by setFontSize.
   */
  private Vector listeners;

  public static AppSettings getInstance() {
    if (instance == null) {
      instance = new AppSettings();
    }
    return instance;
  }

  /**
   * Constructor
   */
  private AppSettings() {
    this.smallFont = new Font("Dialog", Font.PLAIN, 10);
    this.normalFont = new Font("Dialog", Font.PLAIN, 12);
    this.locale = Locale.getDefault();
    this.name = "";
    this.browserPath = null;
    this.scannerClasses = new Hashtable();
    this.disabledScanners = new Hashtable();
    this.vectorCache = new Hashtable();
    this.listeners = new Vector();
  }

  /**
   * Returns a small sans serif font.
   */
  public Font getSmallFont() {
    return smallFont;
  }

  /**
   * Returns a normal sans serif font.
   */
  public Font getNormalFont() {
    return normalFont;
  }

  /**
   * Returns the current locale.
   */
  public Locale getLocale() {
    return locale;
  }

  /**
   * Returns the links to be featured in the links panel.
   */
  public Collection getLinks() {
    ArrayList urls = new ArrayList(1);
    urls.add("http://www.homepage.example");
    return urls;
  }

  /**
   * Compares against each supported locale's language name as displayed in the JVM default locale;
   * a name with no match leaves the current locale unchanged. Example: with an English default
   * locale, "German" selects Locale.GERMAN.
   */
  public void setLanguage(String language) {
    Locale[] locales = getSupportedLocales();
    for (int i = 0; i < locales.length; i++) {
      if (locales[i].getDisplayLanguage().equals(language)) {
        locale = locales[i];
        return;
      }
    }
  }

  public Locale[] getSupportedLocales() {
    return new Locale[] {
      Locale.ENGLISH,
      Locale.GERMAN
    };
  }

  /**
   * Opens the general help page in the browser.
   */
  public void openIndexHelp() {
    openInBrowser("help/index.htm");
  }
  
 /**
  * Opens the readme help page in the browser.
  */
  public void openReadmeHelp() {
    openInBrowser("help/readme.htm");
  }

  /**
   * Opens the support help page in the browser.
   */
  public void openSupportHelp() {
    openInBrowser("help/support.htm");
  }

  /**
   * Spawns the browser.
   */
  private void openInBrowser(String filename) {
    try {
      File f = new File(filename);
      // The browser path and the absolute file path go to exec as two arguments, so spaces in
      // either stay; a failure, such as no browser available, is logged.
      Runtime.getRuntime().exec(new String[] {getInstance().getBrowserPath(), f.getAbsolutePath()});
    } catch (Exception ex) {
      Logger.logException(1, "", ex);
    }
  }

  /**
   * Returns the application name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the application icon.
   */
  public ImageIcon getAppIcon() {
    // Loaded from a path relative to the working directory on every call.
    return new ImageIcon("images/app.gif");
  }

  /**
   * Registers a scanner.
   */
  public void registerScanner(Class scannerClass) {
    try {
      // Needs a public no-arg constructor; the probe instance is only used to read its key and is
      // never started. A failure is logged and the class is not registered, and a second class
      // with the same key replaces the first.
      ScannerThread s = (ScannerThread)scannerClass.newInstance();
      scannerClasses.put(s.getKey(), scannerClass);
    } catch (Exception ex) {
      Logger.logExceptionForObject(1, this, "Cannot create scanner:", ex);
    }
  }

  /**
   * Returns a list of all registered scanners.
   */
  public Enumeration getScanners() {
    // Disabled scanners are not included.
    return scannerClasses.elements();
  }

  /**
   * Returns the names of ALL scanners, enabled or disabled.
   */
  public String[] getScannerNames() {
    // Enabled keys come first, then disabled ones, each in the Hashtable's unspecified order.
    ArrayList list = new ArrayList();
    Enumeration en = scannerClasses.keys();
    while (en.hasMoreElements()) {
      list.add(en.nextElement());
    }
    en = disabledScanners.keys();
    while (en.hasMoreElements()) {
      list.add(en.nextElement());
    }
    String[] names = new String[list.size()];
    for (int i = 0; i < list.size(); i++) {
      names[i] = (String)list.get(i);
    }
    return names;
  }

  /**
   * Returns true if the specified scanner is active.
   */
  public boolean hasScanner(String key) {
    // A disabled scanner reports false even though it is registered.
    if (scannerClasses.get(key) != null) return true;
    return false;
  }

  /**
   * Enables the specified scanner.
   */
  public void enableScanner(String key) {
    // An unknown or already enabled key makes remove return null, so nothing changes.
    Class scannerClass = (Class)disabledScanners.remove(key);
    if (scannerClass != null) {
      scannerClasses.put(key, scannerClass);
    }
  }

  /**
   * Disables a scanner.
   */
  public void disableScanner(String key) {
    // An unknown or already disabled key is ignored in the same way.
    Class scannerClass = (Class)scannerClasses.remove(key);
    if (scannerClass != null) {
      disabledScanners.put(key, scannerClass);
    }
  }

  /**
   * Returns the list of possible font sizes.
   */
  public String[] getFontSizes() {
    return new String[] {"8", "10", "12", "14"};
  }

  public void setFontSize(String fontSize) {

    try {
      // Only the small font changes; a size that does not parse leaves it as it was, but listeners
      // are still notified below.
      smallFont = new Font(smallFont.getName(), smallFont.getStyle(), Integer.parseInt(fontSize));
    } catch (Exception e) { /* do nothing */ };
    // The event carries id 0 and an empty command, so listeners must re-read the fonts from the
    // settings themselves.
    ActionEvent e = new ActionEvent(this, 0, "");
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ((ActionListener)it.next()).actionPerformed(e);
    }
  }
  
  /**
   * Returns (used) browser.
   */
  public String getBrowserPath() {
    // The result is cached once found, so later calls skip every check; each fallback below is
    // tried only while nothing readable has been found, and if none is readable the value stays
    // null and the search repeats on the next call.
    if (browserPath==null) browserPath = validateBrowserPath(getProperty("browser"));
    
    if (browserPath==null) browserPath = validateBrowserPath("C:/Programme/Internet Explorer/IEXPLORE.EXE");
    if (browserPath==null) browserPath = validateBrowserPath("C:/Programme/Netscape/Netscape/Netscp.exe");
    if (browserPath==null) browserPath = validateBrowserPath("C:/Programme/Netscape/Netscape 6/netscp6.exe");
    if (browserPath==null) browserPath = validateBrowserPath("C:/Programme/Netscape/Communicator/Program/netscape.exe");
    
    if (browserPath==null) browserPath = validateBrowserPath("C:/Program Files/Internet Explorer/IEXPLORE.EXE");
    if (browserPath==null) browserPath = validateBrowserPath("C:/Program Files/Netscape/Netscape/Netscp.exe");
    if (browserPath==null) browserPath = validateBrowserPath("C:/Program Files/Netscape/Netscape 6/netscp6.exe");
    if (browserPath==null) browserPath = validateBrowserPath("C:/Program Files/Netscape/Communicator/Program/netscape.exe");
    
    return browserPath;
  }
  
  /**
   * Sets the (new) browser exe file to use.
   */
  public void setBrowserPath(File path) {
    if (path!=null) {
      try {
        // The canonical path is kept and also persisted under the "browser" key; an IOException
        // leaves the previous value in place.
        this.browserPath = path.getCanonicalPath();
        saveProperty("browser", browserPath);
      } catch (IOException e) {}
    }
  }
  
  /**
   * Matches the specified file to a existing file.
   */
  private String validateBrowserPath(String path) {
    try {
      File f = new File(path);
      // Any readable file counts as valid, and the string is returned exactly as given, not in
      // canonical form.
      return (f.canRead() ? path : null);
    } catch (Exception e) {
      return null;
    }
  }
  
  public Vector getCachedVector(String searchURL) {
    // Returns null for a URL that was never cached.
    return (Vector)vectorCache.get(searchURL);
  }
  
  public void cacheVector(String searchURL, Vector objects) {
    vectorCache.put(searchURL, objects);
  }
  
  public void addChangeListener(ActionListener listener) {
    listeners.add(listener);
  }
  
  public void removeChangeListener(ActionListener listener) {
    listeners.remove(listener);
  }
  
  /**
   * Reads the specified property or 'null'.
   */
  public synchronized String getProperty(String key) {
    // A missing or unreadable file resets properties to null, so every key reads as null until a
    // later call loads it successfully.
    if (properties==null) {
      try {
        properties = new Properties();
        FileInputStream in = new FileInputStream(new File(CONFIG_FILE));
        try { properties.load(in); } finally { in.close(); }
      } catch (Exception e) {
        properties = null;
      }
    }
    return (properties!=null&&key!=null
        ? properties.getProperty(key)
        : null);
  }
  
  /**
   * Saves the specified property.
   */
  private void saveProperty(String key, String value) {
    // Loads the file first if nothing has loaded it yet, and starts an empty set if there is no
    // file yet; does nothing if it cannot be loaded or the key is blank; otherwise it writes the
    // whole property set back with an empty header, and write errors are ignored.
    getProperty(key);
    if (properties==null && !new File(CONFIG_FILE).exists()) properties = new Properties();
    if (!(properties==null||key==null||key.trim().length()==0)) {
      try {
        properties.setProperty(key, value);
        FileOutputStream out = new FileOutputStream(new File(CONFIG_FILE));
        try { properties.store(out, ""); } finally { out.close(); }
      } catch (Exception e) { /* ignored */ }
    }
  }

}
