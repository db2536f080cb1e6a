/*
 * Runs the interactive import of a genealogy data file. importFile asks for confirmation, lets the
 * user pick a .ged file and opens an options dialog preloaded with the source and target items.
 * The OK listener of that dialog calls parseFile, which hands the chosen options to
 * FamilyReportBuilder, may warn about the file's declared encoding and stores the built items in
 * importedItems. importFile finally returns whatever that field holds, so the result stays null
 * unless the OK path got through without a cancel or an error.
 */
package app.importer;

import app.ui.MainFrame;
import app.ui.country.NoticeDialog;
import app.store.FamilyReportBuilder;
import app.ui.picker.ExtensionFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Imports a GEDCOM file.
 *  <p>
 *  After a confirmation and a file dialog the options are asked for,
 *  then the file is parsed and the items are built.
 */
public class GedcomImporter
{
  /** The main frame to use as parent for dialogues or status messages. */
  private MainFrame parent;

  /** The resource bundle to use for message text in the dialogue. */
  private ResourceBundle messages;

  /** The secondary resource bundle passed on to the dialogue. */
  private ResourceBundle countryNames;

  /** The number of fields to use on items. */
  private int fieldCount;

  /** The items preselected in the dialogue. */
  private Vector targetItems;

  /** All items to choose from in the dialogue. */
  private Vector sourceItems;

  /** Flag passed on to the dialogue. */
  private boolean listEnabled;

  /** Collection to hold all new monitored items. */
  private Collection importedItems;

  //
  //  P U B L I C   I N T E R F A C E
  //

  /** Sole constructor.
   *  @param parent  Main frame for side effects (set of status, import).
   */
  public GedcomImporter( MainFrame parent
                       , ResourceBundle messages
                       , ResourceBundle countryNames
                       , int fieldCount
                       , Vector sourceItems
                       , Vector targetItems
                       , boolean listEnabled
                       )
  {
    this.parent= parent;
    this.messages= messages;
    this.countryNames= countryNames;
    this.fieldCount= fieldCount;
    this.targetItems= targetItems;
    this.sourceItems= sourceItems;
    this.listEnabled= listEnabled;
    // Starting with null makes importFile report null when the options dialog is closed without
    // OK.
    importedItems= null;
  }  // GedcomImporter

  /** Displays the import dialogue and imports all items from a selected file.
   *  @return all imported items, or <B>null</B> if cancelled or failed
   */
  public Collection importFile()
  {
    // A result of an earlier call is not handed out again.
    importedItems= null;
    // Any answer other than OK, including closing the dialog, ends the import with null.
    if (JOptionPane.showConfirmDialog( parent, messages.getObject( "M1")
                                     , messages.getString( "A2"), JOptionPane.OK_CANCEL_OPTION)
          != JOptionPane.OK_OPTION)
    {
      return null;
    }

    JFileChooser fileDlg= new JFileChooser();
    // Accepts names ending in .ged, ignoring case, and still shows directories.
    ExtensionFileFilter fileFilter= new ExtensionFileFilter( new String[] { ".ged"}, "GEDCOM Files");
    fileDlg.setFileFilter( fileFilter);
    if (fileDlg.showOpenDialog( parent) != JFileChooser.APPROVE_OPTION)
    {
      return null;
    }
    // The path is copied into a final local because the anonymous OK listener below reads it.
    final String fileName= fileDlg.getSelectedFile().getPath(); // remember choosen file - handler needs it
    parent.setStatus( messages.getString( "3"));

    // Ask for the import options.
    final NoticeDialog window= new NoticeDialog( messages, countryNames);
    window.setItems( sourceItems, targetItems);
    window.setListEnabled( listEnabled);
    // The import itself runs inside this OK handler, which reads the dialog's choices in parseFile
    // and then closes the dialog.
    window.addOkListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent event)
      {
        parseFile( window, fileName);
        window.setVisible( false);
        window.dispose();
      }
    });
    window.show();
    // Hiding and disposing again after show returns also closes the dialog when it was left
    // without OK.
    window.setVisible( false);
    window.dispose();
    // Holds whatever parseFile stored, or null if it never ran or failed.
    return importedItems;
  }  // importFile

  //
  //  P R I V A T E   I N T E R F A C E
  //

  /** Starts parsing the GEDCOM file and imports all recognizable items.
   *  @param dlg  Choice dialog for import parameters.
   *  @param fileName  The file name to import.
   */
  private void parseFile( NoticeDialog dlg, String fileName)
  {
    try
    {
      // fieldCount is passed through as the builder's second argument. parseFiles is called
      // before the character set is read and before buildItems runs.
      FamilyReportBuilder builder= new FamilyReportBuilder( fileName, fieldCount
          , dlg.getSelectedItems(), dlg.isEnableListChecked(), messages);
      builder.parseFiles();

      String msgParams[]= null;
      // A missing or blank encoding selects message M3. Any encoding other than ASCII selects M4,
      // with the trimmed encoding name, for example UTF-8, formatted into its first entry. Plain
      // ASCII asks nothing.
      if ((builder.getCharset() == null) || (builder.getCharset().trim().length() == 0))
      {
        msgParams= (String[])messages.getObject( "M3");
      }
      else
      if (builder.getCharset().trim().equals( "ASCII") == false)
      {
        // A copy, since the bundle hands out its own table, which would keep this file's set.
        msgParams= ((String[])messages.getObject( "M4")).clone();
        msgParams[ 0]= MessageFormat.format( msgParams[ 0]
            ,new String[] { builder.getCharset().trim()});
      }

      // Only an explicit Cancel stops the import; any other answer goes on to build the items. On
      // cancel, importedItems stays null.
      if ((msgParams != null)
          && (JOptionPane.showConfirmDialog( parent, msgParams, messages.getString( "A2")
                                           , JOptionPane.OK_CANCEL_OPTION)
              == JOptionPane.CANCEL_OPTION)
          )
      {
        return;
      }
      importedItems= builder.buildItems();
      parent.setStatus( messages.getString( "4"));
    }
    catch (Exception ex)
    {
      // Every failure in parsing or building shows the same error message and clears the result.
      JOptionPane.showMessageDialog( null, messages.getString( "31"), "Error", JOptionPane.ERROR_MESSAGE);
      importedItems= null;
    }
  }  // parseFile
}
