/*
 * Application state and actions for a list of monitored entries kept in one DefaultListModel.
 * launch sets the system look and feel and creates the instance. loadSettings loads the resource
 * bundles through loadResources, resets the cached name and code sets and gathers the keys offered by
 * the site plug-ins, and createWindow fills the model from DataStore. The public actions add,
 * edit, remove, rescan, import and save entries, and every insert goes through insertSorted so the
 * model stays ordered by label. The last chosen keys are cached in AppSettings for the next
 * dialog.
 */
package app.importer;

import app.gedcom.framework.BaseApplication;
import app.config.AppSettings;
import app.main.model.TabbedListModels;
import app.scanning.ScanManager;
import app.ui.country.ListComboDialog;
import app.ui.country.SingleComboDialog;
import genealogy.sites.FamilySearchSite;
import genealogy.sites.GedbasSite;
import genealogy.sites.GenealogieDeutschlandSite;
import genealogy.sites.GeneanetSite;
import genealogy.sites.GenealogyNetSite;
import genealogy.sites.VorfahrenSucheSite;
import genealogy.sites.WebSiteScanner;
import genealogy.sites.YahooSite;
import app.store.DataStore;
import app.store.MonitoredItem;
import app.log.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/** GUI support and state holder for the GEDCOM application. */
public final class GedcomApplication
  extends BaseApplication
{
  /**
   * AppSettings key for the last selected keys; it is read to preload dialogs and the importer,
   * and written after each dialog or import.
   */
  private static final String SELECTED_COUNTRIES_KEY = "ATTR_SELECTED_COUNTRIES";

  /** The column titles. */
  private String fieldNames[];

  /** The central data holder with monitored items. */
  private DefaultListModel entries;

  /** The resource bundle to use for message text in the dialogue. */
  private ResourceBundle messages;
  /** Secondary resource bundle, may be null. */
  private ResourceBundle countryNames;

  /** Unique first names of all entries, built on demand. */
  private TreeSet uniqueFirstNames;
  /** Unique last names of all entries, built on demand. */
  private TreeSet uniqueLastNames;

  /** The keys supported by all site plug-ins. */
  private Vector countryKeys;

  /** Flag whether the list option of the item dialogs is enabled. */
  private boolean listEnabled;

  //
  //  T H E   A P P L I C A T I O N   I T S E L F
  //

  public static void launch( String[] args)
  {
    try
    {
      // A failure here is only logged, and the default look and feel stays in use.
      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception ex)
    {
      Logger.logException( 1, "Setting the Look and Feel failed.", ex);
    }

    try
    {
      // The instance is not kept; an exception from construction is logged at level 0 and launch
      // returns normally.
      new GedcomApplication();
    }
    catch (Exception ex)
    {
      Logger.logException( 0, "Unknow exception:", ex);
    }
  }  // launch

  /** Loads the resources and collects the site plug-ins. */
  protected void loadSettings()
  {
    // loadResources runs first so that messages and fieldNames are set before anything else here
    // reads them.
    loadResources();
    // Clearing the caches makes getUniqueFirstNames and getUniqueLastNames rebuild them from the
    // model on first use.
    uniqueFirstNames= null;
    uniqueLastNames= null;
    entries= new DefaultListModel();

    // A HashSet merges keys offered by several plug-ins so each appears once; its order is
    // unspecified, so countryKeys has no particular order.
    HashSet sites= new HashSet();

    // load plug-ins and their keys
    collectPlugin( new FamilySearchSite(), sites);
    collectPlugin( new GedbasSite(), sites);
    collectPlugin( new GeneanetSite(), sites);
    // This plug-in is kept in a local so that its site name can be passed to AppSettings, which
    // disables its scanner right after registration; its keys are still collected.
    VorfahrenSucheSite plugin= new VorfahrenSucheSite();
    collectPlugin( plugin, sites);
    AppSettings.getInstance().disableScanner( plugin.getKey());
    collectPlugin( new GenealogyNetSite(), sites);
    collectPlugin( new GenealogieDeutschlandSite(), sites);
    collectPlugin( new YahooSite(), sites);

    countryKeys= new Vector( sites);
    // listEnabled starts true, so the first add dialog opens with the list option enabled.
    listEnabled= true;
  }

  /** Loads the stored entries and refreshes the frame.
   *  <p>
   *  On problems the help is opened if the file was missing,
   *  else an error message is shown.
   */
  protected void createWindow()
  {
    // Loading fills the same model object that the getters hand out, shows progress on the frame's
    // bar, and only then is the frame refreshed.
    DataStore.getInstance().load( entries, frame.getProgressBar());
    frame.refreshAll();
    if (DataStore.getInstance().hasProblems())
    {
      // A missing data file opens the index help instead of an error; any other load problem shows
      // message 31.
      if (DataStore.getInstance().wasFileMissing())
      {
        // open help
        AppSettings.getInstance().openIndexHelp();
      }
      else
      {
        JOptionPane.showMessageDialog(
            null, messages.getString( "31"), messages.getString( "36"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }  // createWindow

  /** Returns an instance of the language dependent resource bundle. */
  public final ResourceBundle getResourceBundle()
  {
    return messages;
  }

  /** Returns the model for the given tab.
   *  @param modelIndex  The tab set with the filtered view.
   *  @param filterIndex  The index of the tab whose model to return.
   */
  public final DefaultListModel getFilteredModel( int modelIndex, int filterIndex)
  {
    // Out-of-range indices give null instead of an exception; the entry found is cast to
    // TabbedListModels and asked for the tab's model.
    if ((modelIndex < 0) || (modelIndex >= entries.size()))
    {
      return null;
    }
    else
    {
      return ((TabbedListModels)entries.elementAt( modelIndex)).getTabItems( filterIndex);
    }
  }  // getFilteredModel

  /** Requests the scan manager to scan the selected items.
   *  @param selection  The indices of the currently selected items.
   */
  public final void scanSelected( int selection[])
  {
    if (selection != null)
    {
      // The selected entries are copied in selection order into a new Vector and handed to the
      // scan manager with the frame's progress bar and the texts.
      Vector items= new Vector( selection.length);
      for (int inx= 0; inx < selection.length; ++inx)
      {
        items.addElement( entries.elementAt( selection[ inx]));
      }
      ScanManager.getInstance().setProgressBar( frame.getProgressBar());
      ScanManager.getInstance().setMessages( messages);
      ScanManager.getInstance().startScanning( items);
    }
  }  // scanSelected

  /** Requests the scan manager to refresh all entries.
   */
  public final void scanAll()
  {
    // Every entry is copied into a separate Vector, so the scan receives its own list rather than
    // the model.
    Vector items= new Vector( entries.size());
    Enumeration elements= entries.elements();

    while (elements.hasMoreElements())
    {
      items.addElement( elements.nextElement());
    }
    ScanManager.getInstance().setProgressBar( frame.getProgressBar());
    ScanManager.getInstance().setMessages( messages);
    ScanManager.getInstance().startScanning( items);
  }  // scanAll

  /** Creates additional items in the list of monitored items.
   */
  public void addPerson()
  {
    // One dialog session can add several entries, because the OK handler refreshes the name and
    // code choices after each insert.
    final ListComboDialog window= new ListComboDialog( messages, countryNames);
    window.addOkListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent event)
      {
        // The new entry gets one field per column title, which is four.
        MonitoredItem newItem= new MonitoredItem( window.getPrimaryValue()
            , window.getSecondaryValue(), window.getSelectedItems()
            , window.isEnableListChecked(), fieldNames.length);
        newItem.setNotes( window.getDescription());
        insertSorted( newItem);
        StringBuffer logText= new StringBuffer();
        logText.append( '"').append( newItem.getLabel())
               .append( "\" ").append( messages.getString( "M5"));
        frame.setStatus( logText.toString());

        // The sets already exist here, because the getters called before show built them.
        uniqueFirstNames.add( newItem.getFirstName());
        uniqueLastNames.add( newItem.getLastName());
        window.setPrimaryItems( new Vector( getUniqueFirstNames()));
        window.setSecondaryItems( new Vector( getUniqueLastNames()));
      }
    });
    window.setPrimaryItems( new Vector( getUniqueFirstNames()));
    window.setSecondaryItems( new Vector( getUniqueLastNames()));
    window.setItems( countryKeys, AppSettings.getInstance().getCachedVector( SELECTED_COUNTRIES_KEY));
    window.setListEnabled( listEnabled);
    window.setDescription( "");
    window.show();

    // After the dialog returns, the frame is refreshed, and the list flag and the chosen keys are
    // stored for the next dialog.
    refreshFrame();
    listEnabled= window.isEnableListChecked();
    AppSettings.getInstance().cacheVector( SELECTED_COUNTRIES_KEY, window.getSelectedItems());
  }  // addPerson

  /** Removes the given entry from the administration.
   */
  public void removePerson( int index)
  {
    // Indices at or past the end are ignored. The removed entry is cast to TabbedListModels and
    // its index is cleared.
    if (entries.size() > index)
    {
      TabbedListModels removed= (TabbedListModels)entries.remove( index);
      removed.clearIndex();
    }
  }  // removePerson

  /** Edits the selected entries one after another, or shows an error
   *  if nothing is selected.
   *  @param selection  The indices of the currently selected items.
   */
  public void editPersons( int selection[])
  {
    // A null or empty selection shows error message 32 instead of a dialog.
    if ((selection != null) && (selection.length != 0))
    {
      // prepare multi-selection array
      ArrayList selected= new ArrayList( selection.length);
      for (int inx= 0; inx < selection.length; ++inx)
      {
        selected.add( entries.elementAt( selection[ inx]));
      }

      // iterate all selected items (or until cancel)
      ListIterator listIterator= selected.listIterator();
      // The first selected entry fills the dialog before it is shown; the iterator cursor now
      // stands after that entry.
      MonitoredItem nextItem= (MonitoredItem)listIterator.next();

      // invoke the single-item dialog
      final SingleComboDialog window= new SingleComboDialog( messages, countryNames);

      window.setPrimaryValue( nextItem.getFirstName(), !nextItem.isFixed());
      window.setSecondaryValue( nextItem.getLastName(), !nextItem.isFixed());
      window.setItems( countryKeys, nextItem.getMembers());
      window.setListEnabled( nextItem.isActive());
      window.setDescription( nextItem.getNotes());
      window.addOkListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent event)
        {
          // previous() returns the entry now shown and steps back, and the next() below steps past
          // it again. Example with A and B selected: the first OK edits A, next() returns A again
          // and, as hasNext is true, B is loaded. The second OK edits B; hasNext is then false and
          // the dialog closes.
          MonitoredItem nextItem= (MonitoredItem)listIterator.previous();
          nextItem.setFirstName( window.getPrimaryValue());
          nextItem.setLastName( window.getSecondaryValue());
          nextItem.setNotes( window.getDescription());
          nextItem.setMembers( window.getSelectedItems());
          nextItem.setActive( window.isEnableListChecked());

          // The entry is removed and reinserted because its label may have changed, which keeps
          // the model sorted by label.
          getListModel().removeElement( nextItem);
          insertSorted( nextItem);
          // the name and code choices are built anew on their next use
          uniqueFirstNames= null;
          uniqueLastNames= null;
          refreshFrame();
          StringBuffer logText= new StringBuffer();
          logText.append( '"').append( nextItem.getLabel())
                 .append( "\" ").append( messages.getString( "M6"));
          frame.setStatus( logText.toString());

          // display next element (if any left)
          nextItem= (MonitoredItem)listIterator.next();
          if (listIterator.hasNext())
          {
            nextItem= (MonitoredItem)listIterator.next();

            window.setPrimaryValue( nextItem.getFirstName(), !nextItem.isFixed());
            window.setSecondaryValue( nextItem.getLastName(), !nextItem.isFixed());
            window.setItems( countryKeys, nextItem.getMembers());
            window.setListEnabled( nextItem.isActive());
            window.setDescription( nextItem.getNotes());
            window.invalidate();
            window.repaint();
          }
          else
          {
            window.setVisible( false);
            window.dispose();
          }
        }
      });
      // Afterwards the frame is refreshed and the dialog's last list flag and selection are stored
      // for the next dialog.
      window.show();
      refreshFrame();

      // store values for next instance
      listEnabled= window.isEnableListChecked();
      AppSettings.getInstance().cacheVector( SELECTED_COUNTRIES_KEY, window.getSelectedItems());
    }
    else
    {
      JOptionPane.showMessageDialog( frame, messages.getObject( "32")
                   , messages.getString( "36"), JOptionPane.ERROR_MESSAGE);
    }
  }  // editPersons

  /** Imports items from a GEDCOM file on disk. */
  public void importPersons()
  {
    // The column count is passed as the importer's field count, and the cached selection
    // preselects its target items.
    Collection importedItems= new GedcomImporter( frame, messages, countryNames
                                  , fieldNames.length, countryKeys
                                  , AppSettings.getInstance().getCachedVector( SELECTED_COUNTRIES_KEY)
                                  , true
                                  ).importFile();
    if ((importedItems != null) && (importedItems.size() > 0))
    {
      MonitoredItem lastItem= null;
      Iterator itemSearch= importedItems.iterator();

      // insert all new entries at their sorted spot
      while (itemSearch.hasNext())
      {
        lastItem= (MonitoredItem)itemSearch.next();
        // Each imported entry is placed by label among the existing ones. The loop leaves lastItem
        // at the final entry in the collection's iteration order.
        insertSorted( lastItem);
      }
      // the name and code choices are built anew on their next use
      uniqueFirstNames= null;
      uniqueLastNames= null;
      // remember last selection and pre-select for next time
      listEnabled= lastItem.isActive();
      AppSettings.getInstance().cacheVector( SELECTED_COUNTRIES_KEY, lastItem.getMembers());
    }
    // The frame is refreshed even when nothing was imported.
    refreshFrame();
  }  // importPersons

  /** Returns the list underlying the GUI implementation.
   */
  public final DefaultListModel getListModel()
  {
    return entries;
  }

  /** Moves selected items from one tab to another.
   *  @param set  The tab set with the filtered view.
   *  @param from  The index of the tab to take the items out of.
   *  @param to  The index of the tab to put the items into.
   *  @param selection  The items to move.
   */
  public void moveItems( TabbedListModels set, int from, int to, int selection[], boolean copy)
  {
    if (set != null)
    {
      // A null tab set is ignored; otherwise the move is delegated unchanged.
      set.moveToTab( from, to, selection, copy);
    }
  }  // moveItems

  /** Stops scanning and saves all items.
   */
  public void saveAll()
  {
    // Scanning is stopped first. The save then reports on the progress bar when the frame has one
    // and writes four fields per entry.
    stopScanning();
    JProgressBar monitor= frame.getProgressBar();
    if (monitor != null)
    {
      monitor.setString( messages.getString( "6.1"));
    }
    DataStore.getInstance().save( entries, fieldNames.length, monitor);
  }  // saveAll

  /**
   * Exits the application.
   */
  public void exit()
  {
    // Ends the JVM with status 0; this method saves nothing.
    System.exit( 0);
  }  // exit

  /** Returns a set of all items in a tab set.
   *  @param member  The index of the searched for entry.
   */
  public final TabbedListModels getTabSet( int member)
  {
    // Out-of-range indices, negative ones included, give null.
    if ((member < 0) || (entries.size() <= member))
    {
      return null;
    }
    else
    {
      return (TabbedListModels)entries.elementAt( member);
    }
  }  // getTabSet

  /** Returns the field names, one for each column.
   */
  public final String[] getFieldNames()
  {
    return fieldNames;
  }

  /** Adds the keys of all countries supported by the given plug-in.
   *  @param plugin  The internal plug-in to add.
   *  @param keys  The set to collect the unique keys in.
   */
  private void collectPlugin( WebSiteScanner plugin, HashSet keys)
  {
    // Adds the plug-in's keys to the shared set and registers its class with AppSettings.
    keys.addAll( plugin.getCountryKeys());
    AppSettings.getInstance().registerScanner( plugin.getClass());
  }  // collectPlugin

  /** Returns uniquely sorted first names currently in the database.
   */
  private Collection getUniqueFirstNames()
  {
    if (uniqueFirstNames == null)
    {
      buildUniqueSets();
    }
    return uniqueFirstNames;
  }  // getUniqueFirstNames

  /** Returns uniquely sorted last names currently in the database.
   */
  private Collection getUniqueLastNames()
  {
    if (uniqueLastNames == null)
    {
      buildUniqueSets();
    }
    return uniqueLastNames;
  }  // getUniqueLastNames

  /** Traverses the whole list and caches all first and last names.
   */
  private void buildUniqueSets()
  {
    // Both sets always hold an empty string, even when there are no entries. They keep natural
    // string order, and duplicate names collapse into one.
    uniqueFirstNames= new TreeSet();
    uniqueFirstNames.add( "");
    uniqueLastNames= new TreeSet();
    uniqueLastNames.add( "");

    Enumeration elements= getListModel().elements();

    while (elements.hasMoreElements())
    {
      MonitoredItem item= (MonitoredItem)elements.nextElement();
      uniqueFirstNames.add( item.getFirstName());
      uniqueLastNames.add( item.getLastName());
    }
  }  // buildUniqueSets

  /** Inserts the item at its position sorted by label.
   *  @param inserted  The item to insert.
   */
  private void insertSorted( MonitoredItem inserted)
  {
    // Linear scan for the first entry whose label compares greater, case-sensitively, so entries
    // with an equal label stay ahead of the new one. Example: with labels A and C, inserting B
    // stops at C and goes to position 1, while inserting D is appended.
    Enumeration items= getListModel().elements();
    int pos= 0;

    while (items.hasMoreElements())
    {
      String itemKey= ((MonitoredItem)items.nextElement()).getLabel();

      if (itemKey.compareTo( inserted.getLabel()) > 0)
      {
        getListModel().insertElementAt( inserted, pos);
        return;
      }
      ++pos;
    }
    getListModel().addElement( inserted);
  }  // insertSorted

  /** Loads the resource bundles for the configured locale and the column titles. */
  public void loadResources()
  {
    // exit if no bundle exists for the given locale
    try
    {
      // The bundle's base name is the class name of a helper object. Without a bundle for the
      // configured locale, the application logs the locale and exits with status 1, since all its
      // texts come from this bundle.
      messages= ResourceBundle.getBundle( new evsavia.as.DefaultCoder().getClass().getName()
                                        , AppSettings.getInstance().getLocale());
    }
    catch (MissingResourceException ex)
    {
      Logger.log( 1
                , "Couldn't find the ResourceBundle for Locale: "
                  + AppSettings.getInstance().getLocale().toString());
      System.exit( 1);
    }

    // initialize the titles of the columns
    fieldNames= new String[ 4];
    // Four column titles are read from keys 27 to 30; their count is the field count used for new,
    // imported and saved entries.
    fieldNames[ 0]= messages.getString( "27");
    fieldNames[ 1]= messages.getString( "28");
    fieldNames[ 2]= messages.getString( "29");
    fieldNames[ 3]= messages.getString( "30");

    try
    {
      // The secondary bundle is optional; when it is missing, null is stored and passed on to the
      // dialogs.
      countryNames= ResourceBundle.getBundle( new evsavia.as.Normalizer().getClass().getName()
                                            , AppSettings.getInstance().getLocale());
    }
    catch (MissingResourceException e)
    {
      countryNames= null;
    }
  }  // loadResources
}
