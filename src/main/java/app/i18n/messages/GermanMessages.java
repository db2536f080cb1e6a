/*
 * Supplies the German user interface texts as a ListResourceBundle under the same keys as the
 * English table, so a lookup by key gets the German wording when this bundle is in use. Non-ASCII
 * letters such as umlauts and the sharp s are written as Unicode escapes, so the source stays pure
 * ASCII and compiles the same under any source encoding. As in the English table, a few multi-line
 * texts are String arrays rather than single Strings and need getStringArray.
 */
package app.i18n.messages;

import java.util.ListResourceBundle;

/**
 * German texts displayed by the program, looked up by their keys.
 */
public class GermanMessages extends ListResourceBundle {

    /**
     * Keys must match those in EnglishMessages and MessageKeys exactly, since callers use one key
     * for every language and a key missing here cannot be found in this bundle. The array texts
     * differ in length between languages: "M1" has six lines here against four in the English
     * table, so code that displays them must walk the whole array and not assume a count. "32.1"
     * and "M4" keep the {0} placeholder where German word order needs it, which is why the
     * inserted value goes through the placeholder and not through concatenation.
     */
    static final Object[][] CONTENTS = { { "1", "Ahnensuche 1.3" }, { "A1", "Person hinzuf\u00FCgen" },
            { "A2", "GEDCOM-Datei importieren" }, { "A1.1", "Person bearbeiten" }, { "7", "Datei" },
            { "22", "Speichern & Beenden" }, { "8", "Person" }, { "9", "Hinzuf\u00FCgen" }, { "10", "Importieren" },
            { "11", "L\u00F6schen" }, { "13", "Bearbeiten" }, { "14", "Suche" }, { "15", "Suche starten" },
            { "16", "Suche abbrechen" }, { "17", "Suche nur ausgew\u00E4hlte Personen" }, { "18", "Optionen" },
            { "19", "Websites" }, { "20", "Sprachen" }, { "21", "Schriftgr\u00F6\u00DFen" },
            { "21a", "Browser ausw\u00E4hlen" }, { "0", "\u00D6ffne in Browser" }, { "23", "Hilfe" }, { "24", "Info" },
            { "25", "Kommentare" }, { "26", "Dieser Eintrag ist" }, { "26.1", "Suche..." },
            { "26.2", "Geben Sie einen Suchtext ein." },

            { "27", "Neu" }, { "28", "Wichtig" }, { "29", "Neutral" }, { "30", "Unwichtig" },

            { "2", "" }, { "3", "Bitte warten ..." },
            { "4", "Import beendet. Bitte \u00FCberpr\u00FCfen Sie die neuen Eintr\u00E4ge." },
            { "5", "Suche beendet" }, { "6", "Suche abgebrochen (keine Internetverbindung)" },
            { "6.1", "Bitte warten..." }, { "6.2", "Ergebnisse gefunden" },

            { "36", "Fehler" }, { "37", "Warnung" },

            { "35", new String[] { "Das Programm \"Ahnensuche\" ist Freeware.", "Informationen zur Nutzung des Programms",
                    "finden Sie in der \"Hilfe\" oder unter", "http://www.genealogy-tool.example", "" } },

            { "B1", "Hinzuf\u00FCgen" }, { "B2", "Schlie\u00DFen" }, { "B3", "Speichern" }, { "B4", "Importieren" },

            { "L1", "Vorname" }, { "L2", "Nachname" }, { "L3", "Bemerkungen" },
            { "L6", "Suche Person nur in folgenden L\u00E4ndern" },

            { "TT1", "Vornamen eingeben oder ausw\u00E4hlen" },
            { "TT2", "Nachnamen eingeben oder ausw\u00E4hlen" },
            { "TT2.1", "Bemerkungen (Geburtsdaten, Eltern, usw.) \u00FCber die Person eingeben" },
            { "TT4", "Falls m\u00F6glich wird die Person nur in diesen L\u00E4ndern gesucht." },

            { "FATHER", "Vater" }, { "MOTHER", "Mutter" }, { "SPOUSE", "Ehepartner" }, { "CHILD", "Kind" },
            { "IN", "in" },

            { "31", "Fehler: Es konnten nicht alle Daten eingelesen werden." },
            { "32", "Fehler: Es wurde keine Person ausgew\u00E4hlt." },
            { "32.1", "Wollen Sie wirklich {0} neue Browserfenster \u00F6ffnen?" },
            { "32.2", "Fehler: Bitte w\u00E4hlen Sie eine \"*.exe\"-Datei aus." },
            { "M3", new String[] { "Das Format (Zeichensatz) der GEDCOM-Datei wurde nicht erkannt. Falls",
                    "Ihre Datei Sonderzeichen (z.B. deutsche Umlaute) enth\u00E4lt, kann es sein,",
                    "da\u00DF diese Zeichen nicht richtig dargestellt werden. In diesem Fall sollten",
                    "Sie die GEDCOM-Datei im 'ASCII' Format neu erstellen bevor Sie die Daten",
                    "importieren. M\u00F6chten Sie trotzdem fortfahren?" } },
            { "M4", new String[] { "Die GEDCOM-Datei wurde mit dem Zeichensatz \"{0}\" erstellt. Falls",
                    "Ihre Datei Sonderzeichen (z.B. deutsche Umlaute) enth\u00E4lt, kann es sein,",
                    "da\u00DF diese Zeichen nicht richtig dargestellt werden. In diesem Fall sollten",
                    "Sie die GEDCOM-Datei im 'ASCII' Format neu erstellen bevor Sie die Daten",
                    "importieren. M\u00F6chten Sie trotzdem fortfahren?" } }, { "M5", "wurde hinzugef\u00FCgt" },
            { "M6", "wurde ge\u00E4ndert" },
            { "M1", new String[] { "Um Personendaten importieren zu k\u00F6nnen, m\u00FCssen diese Daten als GEDCOM-Datei",
                    "verf\u00FCgbar sein. Falls Sie bisher noch keine GEDCOM-Datei erstellt haben, \u00F6ffnen Sie",
                    "bitte zuerst Ihr Ahnen-Verwaltungsprogramm und speichern (exportieren) die relevanten",
                    "Personen als GEDCOM-Datei.",
                    "W\u00E4hlen Sie nun diese GEDCOM-Datei aus. Alle Personen aus dieser Datei werden der",
                    "aktuellen Peronenliste hinzugef\u00FCgt." } },
            { "M2.1",
                    "In welchen L\u00E4ndern sollen die Personen gesucht werden? Wenn Sie kein Land ausw\u00E4hlen, wird weltweit in allen L\u00E4ndern gesucht." },
            { "M2.2", "Dieser Text wird automatisch generiert und kann sp\u00E4ter ver\u00E4ndert werden." },
            { "33", "Wollen Sie wirklich diese Person(en) l\u00F6schen?" }, { "34", "Personen l\u00F6schen" },
            { "E1", "Bitte geben Sie den Nachnamen ein!" },
            { "E2", "Bitte w\u00E4hlen Sie ein Land oder schalten Sie die Suche nach dem Land aus." } };

    /**
     * Hands the shared static table to ListResourceBundle, which turns it into its key map on the
     * first lookup. Any change written into the returned array would be seen by every later user
     * of this class.
     */
    @Override
    public Object[][] getContents() {
        return CONTENTS;
    }

}
