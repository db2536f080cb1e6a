/*
 * Swing panel for choosing a subset of strings. It shows two scrolling lists side by side, with
 * labels above them and two buttons between them that move the selected entries across. Callers
 * supply both DefaultListModel instances through setModels. The button listeners wired in buildUi
 * call moveRight or moveLeft, and both use moveSelected to take items out of one model and insert
 * them into the other in case-insensitive order. When the user is done, getLeftItems and
 * getRightItems copy the current contents out as Vectors. Fonts, labels, tool tips and size are
 * set separately, in any order, after construction.
 */
package app.ui.picker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/** JPanel to select any number of items from a list of values.
 *  <p>
 *
 *  The left hand list displays the source items, which
 *  can be moved to the right hand list - the target items.
 *  Above the lists are two labels, between the lists are
 *  buttons to move items right or left.
 *
 *  <p>Samples:
 *  <pre>
 *  <code>
 *  ListPickerPanel panel = new ListPickerPanel();
 *  Container pane = frame.getContentPane();
 *  pane.add( panel, BorderLayout.CENTER);
 *
 *  panel.setPreferredSize( new Dimension( 200, 200));
 *  panel.setFonts( MonoFont, SansFont);
 *  panel.setModels( sourceList, targetList);
 *  panel.setLabels( SourceText, TargetText);
 *  panel.setToolTips( ..., ToolTipLeft, ToolTipRight);
 *  </code>
 *  </pre>
 */
public class ListPickerPanel extends JPanel
{
 static final int SELECTION_MODE= 1;

  /**
   * All child components are created together with the instance, so buildUi only arranges and
   * wires them.
   */
  BorderLayout mainLayout= new BorderLayout();
  BorderLayout topLayout= new BorderLayout();
  JPanel topPanel= new JPanel();
  JLabel westLabel= new JLabel();
  JLabel eastLabel= new JLabel();
  JPanel buttonPanel= new JPanel();
  JButton backButton= new JButton();
  JButton forwardButton= new JButton();
  JScrollPane leftScroll= new JScrollPane();
  JList leftList= new JList();
  JScrollPane rightScroll= new JScrollPane();
  JList rightList= new JList();
  GridBagLayout buttonLayout= new GridBagLayout();

  //
  //  P U B L I C   I N T E R F A C E
  //

  /** Builds a picker panel with the main components in place. */
  public ListPickerPanel()
  {
    try
    {
      // Any exception during setup is only printed, so the constructor still returns a panel,
      // possibly without all parts in place.
      buildUi();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void buildUi()
    throws Exception
  {
    topPanel.setLayout( topLayout);
    // Focus requests are disabled on the containers, the lists, the buttons and the panel itself,
    // so clicking them does not pull keyboard focus into the panel.
    buttonPanel.setRequestFocusEnabled( false);
    rightScroll.setRequestFocusEnabled( false);
    leftScroll.setRequestFocusEnabled( false);

    // Both buttons route to moveRight and moveLeft, which ignore the event and call moveSelected
    // with the two lists swapped.
    forwardButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent event)
      {
        moveRight( event);
      }
    });
    backButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent event)
      {
        moveLeft( event);
      }
    });

    topPanel.add( eastLabel, BorderLayout.EAST);
    topPanel.add( westLabel, BorderLayout.WEST);

    leftList.setRequestFocusEnabled( false);
    leftList.setAutoscrolls( true);
    leftScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    leftScroll.setBorder( BorderFactory.createEtchedBorder());
    // The list is placed in the viewport of the scroll pane that was already created as a field,
    // not passed to a scroll pane constructor.
    leftScroll.getViewport().add( leftList, null);

    rightList.setRequestFocusEnabled( false);
    rightList.setAutoscrolls( true);
    rightScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    rightScroll.setBorder( BorderFactory.createEtchedBorder());
    rightScroll.getViewport().add( rightList, null);

    buttonPanel.setLayout( buttonLayout);
    forwardButton.setText( ">>");
    forwardButton.setRequestFocusEnabled( false);
    backButton.setText( "<<");
    backButton.setRequestFocusEnabled( false);
    // The forward button is in grid row 1 and the back button in row 2 of a single column, so they
    // stack vertically in the centre region between the lists.
    buttonPanel.add( forwardButton, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
    // A grid height of 0 is GridBagConstraints.REMAINDER, so the back button takes the rest of the
    // column.
    buttonPanel.add( backButton, new GridBagConstraints( 0, 2, 1, 0, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));

    setLayout( mainLayout);
    // BorderLayout gives the west and east lists their preferred widths and leaves the remaining
    // centre width to the button column.
    add( buttonPanel, BorderLayout.CENTER);
    add( leftScroll, BorderLayout.WEST);
    add( rightScroll, BorderLayout.EAST);
    add( topPanel, BorderLayout.NORTH);
    setRequestFocusEnabled( false);
  }

  /** Total size of this panel and its child components.
   *  @param size  The total size to request for this panel.
   */
  public void setPreferredSize( Dimension size)
  {
    // The same size is requested for the panel and for each scroll pane, so each list asks for the
    // whole size on its own and the layout decides how much it really gets.
    super.setPreferredSize( size);
    leftScroll.setPreferredSize( size);
    rightScroll.setPreferredSize( size);
  }

  /** Sets the fonts on the list components and on the labels.
   *  <p>
   *  If any font is null it will be skipped and not be set.
   *
   *  @param listFont  The font for the left and right hand lists.
   *  @param labelFont  The font for the two labels.
   */
  public void setFonts( Font listFont, Font labelFont)
  {
    if (listFont != null)
    {
      leftList.setFont( listFont);
      rightList.setFont( listFont);
    }
    if (labelFont != null)
    {
      westLabel.setFont( labelFont);
      eastLabel.setFont( labelFont);
    }
  }

  /** Sets values to choose from and selected values.
   *  @param sourceList  Unchosen (left hand side) values.
   *  @param targetList  Chosen (right hand side) values; maybe empty.
   */
  public void setModels( DefaultListModel sourceList, DefaultListModel targetList)
  {
    // The models are used directly, so every move changes the caller's DefaultListModel objects.
    // moveSelected and the item getters cast the models to DefaultListModel, so this call must
    // come before any move or read.
    leftList.setModel( sourceList);
    rightList.setModel( targetList);
  }

  /** Sets the text of the labels above the selection list and above the
   *  selected items.
   *
   *  @param sourceName  The name of source items (e.g. "Available").
   *  @param targetName  The name of target items (e.g. "Chosen").
   */
  public void setLabels( String sourceName, String targetName)
  {
    westLabel.setText( sourceName);
    eastLabel.setText( targetName);
  }

  /** Adds tool tips to all visible parts except for the labels.
   *  <p>
   *  If the parameters are not null they will be set.
   *
   *  @param sourceTip  The tip for the source list.
   *  @param targetTip  The tip for the target list.
   *  @param moveLeft  The tip for the left (backward) button.
   *  @param moveRight  The tip for the right (forward) button.
   */
  public void setToolTips( String sourceTip, String targetTip, String moveLeft, String moveRight)
  {
    // A null tip is skipped, so any tip already set on that component stays in place.
    if (sourceTip != null) leftList.setToolTipText( sourceTip);
    if (targetTip != null) rightList.setToolTipText( targetTip);
    if (moveLeft != null)  backButton.setToolTipText( moveLeft);
    if (moveRight != null) forwardButton.setToolTipText( moveRight);
  }

  /** Moves all selected items from the source list to the target list. */
  void moveRight( ActionEvent event)
  {
    moveSelected( leftList, rightList);
  }

  /** Puts all selected items from the target list back into the source list. */
  void moveLeft( ActionEvent event)
  {
    moveSelected( rightList, leftList);
  }

  //
  //  P R I V A T E   I N T E R F A C E
  //

  /* Removes all selected items from the source list and puts
   *  them into the target list, sorted in ignoring case.
   *  @param source  The source list view.
   *  @param target  The target list view.
   */
  private void moveSelected( JList source, JList target)
  {
    // The casts assume both models were set through setModels; any other ListModel raises a
    // ClassCastException here.
    DefaultListModel moveFrom= (DefaultListModel)source.getModel();
    DefaultListModel moveTo= (DefaultListModel)target.getModel();
    // JList returns an empty array, not null, when nothing is selected, so the loop below then
    // does nothing.
    int indexes[]= source.getSelectedIndices();

    if (indexes != null)
    {
      // Indices are handled from last to first because JList reports them in ascending order.
      // Removing the higher index first leaves the lower indices still to be processed pointing at
      // the same items.
      for (int pos= indexes.length-1; pos>=0; --pos)
      {
        int index= indexes[ pos];
        boolean moved= false;

        try
        {
          String nextString= (String)moveFrom.get( index);

          // Linear insertion: the item goes before the first target entry that is equal to it or
          // greater, ignoring case. Example: with target [apple, cherry], moving Banana compares
          // greater than apple and not greater than cherry, so it is inserted at position 1.
          for (int inx= 0; inx < moveTo.size(); ++inx)
          {
            if (nextString.compareToIgnoreCase( (String)moveTo.get( inx)) <= 0)
            {
              Object removed= moveFrom.remove( index);
              moveTo.insertElementAt( removed, inx);
              moved= true;
              break;
            }
          }
        }
        catch (ClassCastException ex) { }  // ignore and fall through

        // Reached when no target entry sorts after the item, when the target is empty, or when a
        // non-String element made a cast fail; the item is then appended at the end.
        if (moved == false)
        {
          // append at the end
          Object removed= moveFrom.remove( index);
          moveTo.addElement( removed);
        }
      }
    }
  }

  /** Returns the items that remained in the left hand source list view. */
  public Vector getLeftItems()
  {
    // A fresh Vector is returned, so later moves in the panel do not change a list already handed
    // out.
    DefaultListModel model= (DefaultListModel)leftList.getModel();
    return toVector( model);
  }

  /** Returns the items that were moved over to the right hand target list view. */
  public Vector getRightItems()
  {
    DefaultListModel model= (DefaultListModel)rightList.getModel();
    return toVector( model);
  }

  private Vector toVector( DefaultListModel model)
  {
    // Elements are copied in display order into a Vector presized to the model.
    Vector result= new Vector( model.size());
    Enumeration items= model.elements();
    while (items.hasMoreElements())
    {
      result.addElement( items.nextElement());
    }
    return result;
  }  // toVector
}
