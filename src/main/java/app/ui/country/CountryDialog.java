/*
 * Builds a modal, fixed-size dialog with two combo boxes on top, a country list with an enabling
 * check box, note and description panes in the middle, and OK/Cancel buttons at the bottom. The
 * constructor stores the bundles and flags, then initComponents lays everything out, so subclasses
 * adjust components only after super returns. Callers fill the list with setItems, register
 * addOkListener callbacks and show the dialog. OK runs validateSelection and then checkInput, and
 * only when both return null are the listeners called. Country codes come in as strings, are
 * wrapped in CountryItem for display and sorting, and leave again as codes through
 * getSelectedItems.
 */
package app.ui.country;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import app.config.AppSettings;

/**
 * A dialog with two combo boxes and a selectable list of countries.
 */
public class CountryDialog extends JDialog {
	/**
	 * Filled by addOkListener and called in insertion order each time OK passes validation; the
	 * dialog itself neither hides nor disposes on OK.
	 */
	private ArrayList okListeners = new ArrayList();

	/**
	 * Source of all labels, tooltips, button texts and error messages; it must be set before
	 * initComponents runs, since that method calls getString on it many times.
	 */
	ResourceBundle messages = null;

	/**
	 * Passed to every CountryItem as its name bundle, so codes missing here fall back to the
	 * locale's country name.
	 */
	ResourceBundle fallbackMessages = null;

	/**
	 * Fixed outer size; the dialog is not resizable, so the child sizes below must fit inside 400
	 * by 420.
	 */
	private static final Dimension dialogSize = new Dimension(400, 420);

	private static final Dimension topPanelSize = new Dimension(400, 50);

	private static final Dimension labelSize = new Dimension(80, 20);

	private static final Dimension comboSize = new Dimension(300, 20);

	private static final Dimension listPanelSize = new Dimension(400, 320);

	private static final Dimension checkBoxSize = new Dimension(380, 20);

	private static final Dimension scrollSize = new Dimension(185, 120);

	private static final Dimension textPaneSize = new Dimension(380, 120);

	private static final Dimension statusSize = new Dimension(380, 20);

	private static final Dimension buttonPanelSize = new Dimension(400, 40);

	JPanel contentPanel = new JPanel();

	JPanel topPanel = new JPanel();

	/**
	 * GridBagLayout for topPanel; NoticeDialog swaps it for a FlowLayout.
	 */
	GridBagLayout gridBag = new GridBagLayout();

	JLabel secondLabel = new JLabel();

	JLabel firstLabel = new JLabel();

	JComboBox primaryCombo = new JComboBox();

	JComboBox secondaryCombo = new JComboBox();

	/**
	 * Initial editable state of both combo boxes, applied once in initComponents.
	 */
	private boolean editable = false;

	String okButtonText = "";

	JPanel listPanel = new JPanel();

	JScrollPane listScroll = new JScrollPane();

	JList countryList = new JList();

	JLabel hintLabel = new JLabel();

	JScrollPane textScroll = new JScrollPane();

	JTextPane descriptionPane = new JTextPane();

	JCheckBox enableListCheck = new JCheckBox();

	JPanel bottomPanel = new JPanel();

	JPanel buttonPanel = new JPanel();

	GridLayout buttonLayout = new GridLayout();

	JButton okButton = new JButton();

	JButton cancelButton = new JButton();

	/**
	 * Constructor of the dailog.
	 * 
	 * @param msgs
	 *            is the bundle of dialog messages.
	 * @param fallbackMsgs
	 *            is the bundle used for the country names.
	 * @param editable
	 *            determines whether the combo boxes are editable or not.
	 * @param okButtonText
	 *            is the text for the OK button.
	 */
	public CountryDialog(ResourceBundle msgs, ResourceBundle fallbackMsgs,
			boolean editable, String okButtonText) {
		super();
		this.messages = msgs;
		this.fallbackMessages = fallbackMsgs;
		// These fields must be assigned before initComponents, which reads messages, editable and
		// okButtonText while building the components.
		this.editable = editable;
		this.okButtonText = okButtonText;
		try {
			// Any exception from building the UI is printed and swallowed, so the constructor
			// always returns, possibly with a partly built dialog.
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize the UI components.
	 * 
	 * @throws Exception
	 */
	private void initComponents() throws Exception {
		// Both labels get the same fixed 80 by 20 size, so the label column of the grid has a
		// constant width.
		firstLabel.setRequestFocusEnabled(false);
		firstLabel.setToolTipText("");
		firstLabel.setHorizontalAlignment(SwingConstants.LEFT);
		firstLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		firstLabel.setText(messages.getString("L2"));
		firstLabel.setMinimumSize(labelSize);
		firstLabel.setPreferredSize(labelSize);
		firstLabel.setMaximumSize(labelSize);
		firstLabel.setMinimumSize(labelSize);

		secondLabel.setToolTipText("");
		secondLabel.setRequestFocusEnabled(false);
		secondLabel.setHorizontalAlignment(SwingConstants.LEFT);
		secondLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		secondLabel.setText(messages.getString("L1"));
		secondLabel.setMinimumSize(labelSize);
		secondLabel.setPreferredSize(labelSize);
		secondLabel.setMaximumSize(labelSize);
		secondLabel.setMinimumSize(labelSize);

		topPanel.setLayout(gridBag);
		topPanel.setBorder(BorderFactory.createEtchedBorder());
		topPanel.setMaximumSize(topPanelSize);
		topPanel.setPreferredSize(topPanelSize);
		topPanel.setMinimumSize(topPanelSize);

		primaryCombo.setToolTipText(messages.getString("TT1"));
		primaryCombo.setRequestFocusEnabled(true);
		primaryCombo.setEditable(editable);
		primaryCombo.setAutoscrolls(true);
		// The two combos name each other as next focus target, so Tab cycles between just these
		// two.
		primaryCombo.setNextFocusableComponent(secondaryCombo);
		primaryCombo.setMaximumSize(comboSize);
		primaryCombo.setMinimumSize(comboSize);
		primaryCombo.setPreferredSize(comboSize);

		secondaryCombo.setToolTipText(messages.getString("TT2"));
		secondaryCombo.setRequestFocusEnabled(true);
		secondaryCombo.setEditable(editable);
		secondaryCombo.setAutoscrolls(true);
		secondaryCombo.setNextFocusableComponent(primaryCombo);
		secondaryCombo.setMaximumSize(comboSize);
		secondaryCombo.setMinimumSize(comboSize);
		secondaryCombo.setPreferredSize(comboSize);

		// listPanel has a null layout, so these absolute bounds alone place its children. The
		// check box runs across the top at y 9, and the list on the left and the note area on the
		// right start at y 35, each 185 by 120. The hint label follows at y 159 and the
		// description scroll at y 179.
		textScroll.setBounds(new Rectangle(10, 179, 380, 113));
		hintLabel.setBounds(new Rectangle(10, 159, 380, 20));
		noteArea.setBounds(new Rectangle(205, 35, 185, 120));
		listScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		listScroll.setBounds(new Rectangle(10, 35, 185, 120));
		enableListCheck.setBounds(new Rectangle(9, 9, 380, 20));

		// Row 0 pairs secondLabel (text L1) with primaryCombo, and row 1 pairs firstLabel (text
		// L2) with secondaryCombo; the label column gets a 6-pixel right inset as a gap.
		topPanel.add(secondLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 6), 0, 0));
		topPanel.add(firstLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 6), 0, 0));
		topPanel.add(primaryCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		topPanel.add(secondaryCombo, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		enableListCheck.setPreferredSize(checkBoxSize);
		enableListCheck.setMaximumSize(checkBoxSize);
		enableListCheck.setMinimumSize(checkBoxSize);
		enableListCheck.setText(messages.getString("L6"));
		// Ties the list's enabled state to the check box on each user click; setListEnabled keeps
		// both in step when the state is changed from code.
		enableListCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				countryList.setEnabled(enableListCheck.isSelected());
			}
		});

		countryList.setToolTipText(messages.getString("TT4"));

		// With no horizontal scrollbar and a vertical one always shown, the list never scrolls
		// sideways within its 185-pixel width.
		listScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		listScroll.setMaximumSize(scrollSize);
		listScroll.setMinimumSize(scrollSize);
		listScroll.setPreferredSize(scrollSize);

		// The note area wraps at word boundaries, is read-only and transparent, and starts empty.
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		noteArea.setMinimumSize(scrollSize);
		noteArea.setMaximumSize(scrollSize);
		noteArea.setPreferredSize(scrollSize);
		noteArea.setOpaque(false);
		noteArea.setEditable(false);
		noteArea.setText("");

		hintLabel.setMinimumSize(statusSize);
		hintLabel.setMaximumSize(statusSize);
		hintLabel.setPreferredSize(statusSize);
		hintLabel.setOpaque(false);
		hintLabel.setRequestFocusEnabled(false);

		// The viewport background is white while the scroll pane itself is transparent, so the
		// description shows as a white box inside the etched list panel.
		textScroll.getViewport().setBackground(Color.white);
		textScroll.setMaximumSize(textPaneSize);
		textScroll.setMinimumSize(textPaneSize);
		textScroll.setPreferredSize(textPaneSize);
		textScroll.setOpaque(false);
		textScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		textScroll.setAutoscrolls(false);
		textScroll.setDoubleBuffered(true);

		descriptionPane.setToolTipText(messages.getString("TT2.1"));
		descriptionPane.setMaximumSize(textPaneSize);
		descriptionPane.setMinimumSize(textPaneSize);
		descriptionPane.setPreferredSize(textPaneSize);
		descriptionPane.setDoubleBuffered(true);
		// Borrowing the check box font keeps the description in the same font as the other
		// controls; NoticeDialog does the same for its notice pane.
		descriptionPane.setFont(enableListCheck.getFont());

		listPanel.setBorder(BorderFactory.createEtchedBorder());
		listPanel.setLayout(null);
		listPanel.setMaximumSize(listPanelSize);
		listPanel.setPreferredSize(listPanelSize);
		listPanel.setMinimumSize(listPanelSize);

		bottomPanel.setMaximumSize(buttonPanelSize);
		bottomPanel.setPreferredSize(buttonPanelSize);
		bottomPanel.setMinimumSize(buttonPanelSize);

		buttonPanel.setLayout(buttonLayout);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// Components are added with a null constraint because the panel has no layout manager;
		// their setBounds values decide placement.
		listPanel.add(listScroll, null);
		listPanel.add(hintLabel, null);
		listPanel.add(textScroll, null);
		listPanel.add(noteArea, null);
		listPanel.add(enableListCheck, null);
		// The description pane and the list go into the scroll pane viewports rather than into
		// listPanel, so they scroll inside the fixed bounds.
		textScroll.getViewport().add(descriptionPane, null);
		listScroll.getViewport().add(countryList);

		buttonPanel.setRequestFocusEnabled(false);
		bottomPanel.setBorder(BorderFactory.createEtchedBorder());
		bottomPanel.setRequestFocusEnabled(false);
		bottomPanel.add(buttonPanel, null);

		// okButtonText comes from the constructor, so each subclass picks its own OK caption.
		okButton.setText(okButtonText);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null result means all checks passed. Any other value is a key looked up in
				// messages and shown in a message box, and no listener is called. For example,
				// with the check box ticked and nothing selected, validateSelection returns E2 and
				// the text for E2 is shown.
				String msg = validateSelection();
				if (msg == null) {
					// Each listener receives the same ActionEvent from the OK button.
					Iterator iterator = okListeners.iterator();
					while (iterator.hasNext()) {
						ActionListener listener = (ActionListener) iterator.next();
						listener.actionPerformed(e);
					}
				} else {
					JOptionPane.showMessageDialog(CountryDialog.this, messages.getString(msg));
				}
			}
		});

		cancelButton.setText(messages.getString("B2"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel hides and disposes the dialog without calling any OK listener.
				setVisible(false);
				dispose();
			}
		});

		contentPanel.setMaximumSize(dialogSize);
		contentPanel.setPreferredSize(dialogSize);
		contentPanel.setMinimumSize(dialogSize);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setRequestFocusEnabled(false);
		contentPanel.add(topPanel, BorderLayout.NORTH);
		contentPanel.add(listPanel, BorderLayout.CENTER);
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);

		// The content panel fills the centre of the content pane, and the window is fixed at 400
		// by 420 rather than following the children's preferred sizes.
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().setSize(dialogSize);
		this.setSize(dialogSize);
		// Being modal, showing the dialog blocks the caller until it is hidden, for example by
		// Cancel.
		this.setModal(true);
		this.setResizable(false);

		// dlgSize holds the screen size and frmSize the dialog size.
		Dimension dlgSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frmSize = this.getSize();
		// The dialog size is clamped to the screen so the centring offsets below are never
		// negative.
		if (frmSize.height > dlgSize.height) {
			frmSize.height = dlgSize.height;
		}
		if (frmSize.width > dlgSize.width) {
			frmSize.width = dlgSize.width;
		}
		// Centres the dialog: on a 1024 by 768 screen the 400 by 420 dialog lands at x
		// (1024-400)/2 = 312 and y (768-420)/2 = 174.
		this.setLocation((dlgSize.width - frmSize.width) / 2, (dlgSize.height - frmSize.height) / 2);
	}

	/**
	 * Validate the checked items.
	 * 
	 * @return null if the checking passed, or the message of ResourceBundle to
	 *         be hit accordingly.
	 */
	private String validateSelection() {
		// A selection is required only while the check box is ticked; with it unticked, an empty
		// selection is accepted.
		if (enableListCheck.isSelected() && (countryList.getSelectedIndices() == null || countryList.getSelectedIndices().length == 0)) {
			return "E2";
		}
		// Once the list rule passes, the subclass check decides the rest: the base rejects an
		// empty secondary value, and NoticeDialog accepts everything.
		return checkInput();
	}

	/**
	 * User can override this method to validate the checked items.
	 * 
	 * @return null if the checking passed, or the message of ResourceBundle to
	 *         be hit accordingly.
	 */
	protected String checkInput() {
		// getSecondaryValue already trims, so a value made only of spaces also yields E1.
		if (getSecondaryValue() != null && getSecondaryValue().length() == 0) {
			return "E1";
		}
		return null;
	}

	/**
	 * Add a listener when the OK button is pressed.
	 * 
	 * @param listener
	 *            is an ActionListener
	 */
	public void addOkListener(ActionListener listener) {
		// Duplicates are kept, so a listener added twice runs twice per OK.
		okListeners.add(listener);
	}

	/**
	 * A method to know the state of the list check box.
	 * 
	 * @return true is the check box is checked, or false if not.
	 */
	public boolean isEnableListChecked() {
		return enableListCheck.isSelected();
	}

	/**
	 * A method to determine whether the checked list is enabled.
	 * 
	 * @param isEnabled
	 *            is a boolean.
	 */
	public void setListEnabled(boolean isEnabled) {
		// Both sides are set directly because setSelected on the check box does not fire its
		// ActionListener, so the list would not follow on its own.
		countryList.setEnabled(isEnabled);
		enableListCheck.setSelected(isEnabled);
	}

	/**
	 * Set the text of the description pane.
	 * 
	 * @param description
	 *            is a String.
	 */
	public void setDescription(String description) {
		// A null description clears the pane by passing an empty string.
		if (description == null) {
			descriptionPane.setText("");
		} else {
			descriptionPane.setText(description);
		}
	}

	/**
	 * Return the description which has been set.
	 * 
	 * @return a String which is the text of the description pane.
	 */
	public String getDescription() {
		return descriptionPane.getText();
	}

	/**
	 * A method to set the list items.
	 * 
	 * @param items
	 *            is a collection of country codes.
	 * @param selectedCodes
	 *            is a collection of the codes to select.
	 */
	public void setItems(Vector items, Vector selectedCodes) {
		// Builds a fresh model in sorted order and records, for each item whose code is in
		// selectedCodes, its position in that order. For example, with items [US, DE] whose names
		// are Germany and United States, the order is Germany then United States, so selectedCodes
		// [US] gives index 1.
		ArrayList indexList = new ArrayList();
		DefaultListModel model = new DefaultListModel();
		Collection sortedItems = sortedItems(items);
		int index = 0;
		Iterator iterator = sortedItems.iterator();
		while (iterator.hasNext()) {
			CountryItem item = (CountryItem) iterator.next();
			model.addElement(item);
			// A null selectedCodes selects nothing; codes not present in items are ignored.
			if ((selectedCodes != null)
					&& (selectedCodes.contains(item.getCode()))) {
				indexList.add(new Integer(index));
			}
			index++;
		}
		// Setting a new model clears the old selection before the new indices are applied.
		countryList.setModel(model);
		if (indexList.size() > 0) {
			index = 0;
			// The boxed positions are copied into an int array because setSelectedIndices takes
			// primitives; when no codes match, this block is skipped and the list stays
			// unselected.
			int indices[] = new int[indexList.size()];
			iterator = indexList.iterator();
			while (iterator.hasNext()) {
				indices[index++] = ((Integer) iterator.next()).intValue();
			}
			countryList.setSelectedIndices(indices);
		}
	}

	/**
	 * A method to retrive the selected items from the list.
	 * 
	 * @return a collection of the codes of the selected items.
	 */
	public Vector getSelectedItems() {
		// Selected CountryItem objects are turned back into their codes, so callers get the same
		// kind of strings they passed to setItems; the null branch yields an empty vector.
		Object selectedItems[] = countryList.getSelectedValues();
		if (selectedItems == null) {
			return new Vector(0);
		} else {
			Vector items = new Vector(selectedItems.length);
			for (int i = 0; i < selectedItems.length; i++) {
				items.add(((CountryItem) selectedItems[i]).getCode());
			}
			return items;
		}
	}

	/**
	 * Return the value of the primary combo box.
	 * 
	 * @return a String which the user selected or input.
	 */
	public String getPrimaryValue() {
		// The selected item is cast to String and trimmed, so the combo model is expected to hold
		// strings or typed text; no item at all reads as an empty value.
		Object value = primaryCombo.getSelectedItem();
		return value == null ? "" : ((String) value).trim();
	}

	/**
	 * Return the value of the sencondary combo box.
	 * 
	 * @return a String which the user selected or input.
	 */
	public String getSecondaryValue() {
		// Follows the same rules as getPrimaryValue; checkInput and ListComboDialog rely on this
		// trimmed value.
		Object value = secondaryCombo.getSelectedItem();
		return value == null ? "" : ((String) value).trim();
	}

	/**
	 * Return a sorted collection of items according to the locale.
	 * 
	 * @param items
	 *            is a collection of items with country code.
	 * @return a collection of sorted items.
	 */
	private Collection sortedItems(Vector items) {
		// The TreeSet orders items by display name using the app locale's Collator, so the list
		// sorts as a reader of that locale expects. Two items whose names compare equal, including
		// repeated codes, count as one, and only the first is kept.
		TreeSet set = new TreeSet(new Comparator() {
			public int compare(Object obj1, Object obj2) {
				// A Collator is fetched on every comparison, so a change of the app locale takes
				// effect on the next sort.
				return Collator.getInstance(AppSettings.getInstance().getLocale()).compare(((CountryItem) obj1).toString(), ((CountryItem) obj2).toString());
			}

			// This equals only compares comparators with each other and plays no part in sorting.
			public boolean equals(Object obj) {
				return false;
			}
		});
		// A null items vector gives an empty set, so setItems then shows an empty list.
		if (items != null) {
			Enumeration e = items.elements();
			while (e.hasMoreElements()) {
				Object obj = e.nextElement();
				// Each element must be a String code, and every item uses fallbackMessages for its
				// name lookup.
				set.add(new CountryItem((String) obj, fallbackMessages));
			}
			return set;
		} else {
			return set;
		}
	}

	/**
	 * Field initialisers run before the constructor body whatever their position, so noteArea
	 * already exists when initComponents uses it.
	 */
	JTextArea noteArea = new JTextArea();
}
