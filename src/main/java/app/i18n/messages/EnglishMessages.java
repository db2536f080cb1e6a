/*
 * Supplies the English user interface texts as a ListResourceBundle. getContents hands the
 * CONTENTS table to the bundle machinery, which maps each key string to its text, so callers fetch
 * texts by key, using the constants in MessageKeys where one is defined. Most values are single
 * Strings read with getString. A few multi-line texts are String arrays and must be read with
 * getStringArray or getObject. DefaultMessages inherits this table unchanged, so both classes give
 * the same texts.
 */
package app.i18n.messages;

import java.util.ListResourceBundle;

/**
 * English texts displayed by the program, looked up by their keys.
 */
public class EnglishMessages extends ListResourceBundle {

    /**
     * Each row is a key followed by its value. Keys are case-sensitive strings such as "A1.1" or
     * "FATHER" and match only exactly, and the order of rows plays no part in lookup. The rows for
     * "35", "M1", "M3" and "M4" hold String arrays with one element per display line, so getString
     * on those keys ends in a ClassCastException while getStringArray works. "32.1" and "M4"
     * contain a {0} placeholder in the pattern form of java.text.MessageFormat, which has to be
     * filled in before display.
     */
    static final Object[][] CONTENTS = { { "1", "Ahnensuche 1.3" }, { "A1", "Add person" },
            { "A2", "Import a GEDCOM file" }, { "A1.1", "Edit person" }, { "7", "File" }, { "22", "Save & Exit" },
            { "8", "Person" }, { "9", "Add" }, { "10", "Import" }, { "11", "Delete" }, { "13", "Edit" },
            { "14", "Scan" }, { "15", "Start scanning" }, { "16", "Stop scanning" },
            { "17", "Scan only selected persons" }, { "18", "Options" }, { "19", "Websites" },
            { "20", "Languages" }, { "21", "Font size" }, { "21a", "Choose Browser" }, { "0", "Open in Browser" },
            { "23", "Help" }, { "24", "About" }, { "25", "Feedback" }, { "26", "This entry is" },
            { "26.1", "Find..." }, { "26.2", "Please enter your text." },

            { "27", "New" }, { "28", "Important" }, { "29", "Perhaps important" }, { "30", "Not important" },

            { "2", "" }, { "3", "Importing data..." },
            { "4", "Importing finished. Please verify the imported data." }, { "5", "Scanning finished." },
            { "6", "Scanning aborted (no internet connection)" }, { "6.1", "Please wait..." },
            { "6.2", "results found" },

            { "36", "Error" }, { "37", "Warning" },

            { "35", new String[] { "The programm \"Ahnensuche\" is freeware.", "More informationen about the usage of",
                    "the program can be found under \"Help\"", "or http://www.genealogy-tool.example", "" } },

            { "B1", "Add" }, { "B2", "Close" }, { "B3", "Save" }, { "B4", "Start Import" },

            { "L1", "First Name" }, { "L2", "Last Name" }, { "L3", "Notes" },
            { "L6", "Search person only in the selected countries" },

            { "TT1", "Insert or select the first name here." }, { "TT2", "Insert or select the last name here." },
            { "TT2.1", "Insert some notes about the person" },
            { "TT4", "The person is searched in these countries (if possible)." },

            { "FATHER", "Father" }, { "MOTHER", "Mother" }, { "SPOUSE", "Spouse" }, { "CHILD", "Child" },
            { "IN", "in" },

            { "31", "Error: Corrupt input file.\n\nCouldn't read all data...." },
            { "32", "Error: No entry selected." }, { "32.1", "Do you really want to open {0} additional browser windows?" },
            { "32.2", "Error: Please choose a \"*.exe\" file." },
            { "M3", new String[] { "The character set of the GEDCOM file could not be identified. If your file ",
                    "contains some special characters (e.g. German umlauts, etc.), the characters ",
                    "may not be correctly displayed. In this case, you should abort the import, ",
                    "generate the GEDCOM file again with the 'ASCII' character set, and restart",
                    "the import. Do you want to continue now?" } },
            { "M4", new String[] { "The GEDCOM file was created with the character set \"{0}\". If your file ",
                    "contains some special characters (e.g. German umlauts, etc.), the characters ",
                    "may not be correctly displayed. In this case, you should abort the import, ",
                    "generate the GEDCOM file again with the 'ASCII' character set, and restart",
                    "the import. Do you want to continue now?" } }, { "M5", "added" }, { "M6", "changed" },
            { "M1", new String[] { "You can import your ancestors from any genealogy program if the data are ",
                    "available in a GEDCOM file. If you don't have a GEDCOM file yet, open your ",
                    "genealogy program and export the persons. ",
                    "All persons of the selected GEDCOM file will be added to the current list." } },
            { "M2.1",
                    "Please select the default countries for all new persons. If you don't select a country, the search will be performed worldwide." },
            { "M2.2", "This text will be generated automatically. It can be change later on." },
            { "33", "Do you really want to delete all selected persons?" }, { "34", "Delete ancestors" }, { "E1", "Please enter the last name!" },
            { "E2", "Please select a country or disable the \"search by country\" check box." }  };

    /**
     * ListResourceBundle calls this when it builds its key map on the first lookup. The array
     * returned is the shared static table itself, so anything written into it would change the
     * texts for this class and every subclass, DefaultMessages included.
     */
    @Override
    public Object[][] getContents() {
        return CONTENTS;
    }

}
