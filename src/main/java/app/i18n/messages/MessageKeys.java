package app.i18n.messages;

/**
 * Keys of the texts in the message bundles.
 */
public interface MessageKeys {

    /** Key for "Add person" */
    public static final String ADD_PERSON_KEY            = "A1";
    /** Key for "Edit person" */
    public static final String EDIT_PERSON_KEY           = "A1.1";
    /** Key for "Import a GEDCOM file" */
    public static final String IMPORT_GEDCOM_KEY         = "A2";

    // Buttons and labels
    /** Key for the "Add" button */
    public static final String BUTTON_ADD_KEY            = "B1";
    /** Key for the "Close" button */
    public static final String BUTTON_CLOSE_KEY          = "B2";
    /** Key for the "Save" button */
    public static final String BUTTON_SAVE_KEY           = "B3";
    /** Key for the "Start Import" button */
    public static final String BUTTON_START_IMPORT_KEY   = "B4";
    /** Key for the "First Name" label */
    public static final String LABEL_FIRST_NAME_KEY      = "L1";
    /** Key for the "Last Name" label */
    public static final String LABEL_LAST_NAME_KEY       = "L2";
    /** Key for the "Notes" label */
    public static final String LABEL_NOTES_KEY           = "L3";
    /** Key for the "Search person only in the selected countries" label */
    public static final String LABEL_SEARCH_COUNTRIES_KEY = "L6";

    // Tooltips
    /** Key for the tooltip of the first name */
    public static final String TIP_FIRST_NAME_KEY        = "TT1";
    /** Key for the tooltip of the last name */
    public static final String TIP_LAST_NAME_KEY         = "TT2";
    /** Key for the tooltip of the notes */
    public static final String TIP_NOTES_KEY             = "TT2.1";
    /** Key for the tooltip of the countries to search in */
    public static final String TIP_COUNTRIES_KEY         = "TT4";

    // Relationship-labels
    /** Key for the "Father" label */
    public static final String LABEL_FATHER_KEY          = "FATHER";
    /** Key for the "Mother" label */
    public static final String LABEL_MOTHER_KEY          = "MOTHER";
    /** Key for the "Spouse" label */
    public static final String LABEL_SPOUSE_KEY          = "SPOUSE";
    /** Key for the "Child" label */
    public static final String LABEL_CHILD_KEY           = "CHILD";
    /** Key for the "in" label */
    public static final String LABEL_IN_KEY              = "IN";

    /** Key for the explanation text of the GEDCOM import */
    public static final String IMPORT_HELP_TEXT_KEY      = "M1";

    /** Key for the hint to select the default countries */
    public static final String COUNTRY_SELECT_HINT_KEY   = "M2.1";
    /** Key for the note that a text is generated automatically */
    public static final String AUTO_TEXT_NOTE_KEY        = "M2.2";

    // Warnings about the character set of the GEDCOM file
    /** Key for the warning about an unknown character set */
    public static final String CHARSET_UNKNOWN_WARNING_KEY = "M3";
    /** Key for the warning naming the character set of the file */
    public static final String CHARSET_MISMATCH_WARNING_KEY = "M4";

    /** Key for "added" */
    public static final String ADDED_STATUS_KEY          = "M5";
    /** Key for "changed" */
    public static final String CHANGED_STATUS_KEY        = "M6";

    /** Key for the displayed text when no last name was entered */
    public static final String ERROR_NO_LAST_NAME_KEY    = "E1";
    /** Key for the displayed text when no country was selected */
    public static final String ERROR_NO_COUNTRY_KEY      = "E2";
}
