/*
 * Reads one or more GEDCOM files into one map of Person objects keyed by id, and links people
 * through FamilyEvent entries built from FAM records. parseFiles handles each file in turn. It
 * first collects INDI records with readIndividual until a level 0 FAM line, then reads families
 * with readFamily until TRLR or the end of input. Both depend on readNextLine, which fills the
 * shared level and tagAndValue fields, can hand back one line through lineReady, and moves on to
 * numbered continuation files when a file ends. In the multi-file form each file gets its own id
 * prefix, so ids from different files stay apart in the shared map.
 */
package app.gedcom;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Multi-file GEDCOM reader.
 *
 * May read a particular GEDCOM file by name, or several GEDCOM files
 * from a collection of file names.
 */
public class GedcomReader {

    /* tags */
    private static final String TAG_AFN  = "AFN";
    private static final String TAG_BIRT = "BIRT";
    private static final String TAG_CHR  = "CHR";
    private static final String TAG_CHIL = "CHIL";
    private static final String TAG_DATE = "DATE";
    private static final String TAG_DEAT = "DEAT";
    private static final String TAG_FAM  = "FAM";
    private static final String TAG_GIVN = "GIVN";
    private static final String TAG_HUSB = "HUSB";
    private static final String TAG_INDI = "INDI";
    private static final String TAG_MARR = "MARR";
    private static final String TAG_NAME = "NAME";
    private static final String TAG_OCCU = "OCCU";
    private static final String TAG_PLAC = "PLAC";
    private static final String TAG_SEX = "SEX";
    private static final String TAG_SURN = "SURN";
    private static final String TAG_TRLR = "TRLR";
    private static final String TAG_WIFE = "WIFE";
    private static final String TAG_CHAR = "CHAR";

    /**
     * The trailing space matches only a month token followed by more text: 12 JAN 1900 matches
     * JAN, while JANE or a date ending in JAN does not.
     */
    private static final String[] MONTH_ABBREVIATIONS = {
        "JAN ", "FEB ", "MAR ", "APR ", "MAY ", "JUN ",
        "JUL ", "AUG ", "SEP ", "OCT ", "NOV ", "DEC "
    };

    /**
     * Person by id, where ids already include the file prefix; shared by all files one instance
     * reads.
     */
    protected HashMap individuals;

    private ArrayList fileNames;

    // Prefix put before the ids read from the current file.
    private String idPrefix;

    /**
     * Name of the file being read; readNextLine replaces it with the continuation name when a file
     * runs out.
     */
    private String currentFile;

    private int entryCount;

    /** The character set named by the CHAR tag of the input file. */
    private String charset;

    /*-------------------------------------------------------------------------------
     * Scanning utilities.
     */

    private BufferedReader reader;

    private String[] tagAndValue = new String[2];

    /**
     * Raw text of the last line read, used by getValue to take everything after the tag.
     */
    private String currentLine;

    /**
     * Level of the last parsed line, kept as a field so a line handed back reports the same level
     * again.
     */
    private int level;

    /**
     * True means the next readNextLine reads a fresh line; false means the last line is handed
     * back once more, a one-line pushback used when a loop has read past the end of its record.
     */
    private boolean lineReady;

    /**
     * Digit for the next continuation file name, counting from 0 and reset per file.
     */
    private int suffixIndex;

    public GedcomReader(Collection fileNames) {
        this();
        individuals = new HashMap();
        // The first file's ids get prefix A, the second B, and so on, so @I1@ in two files becomes
        // AI1 and BI1.
        idPrefix = "A";
        this.fileNames = new ArrayList(fileNames);
    }

    public GedcomReader(String fileName) {
        this();
        individuals = new HashMap();
        // A single file keeps ids without a prefix; an empty prefix is never advanced.
        idPrefix = "";
        this.fileNames = new ArrayList();
        this.fileNames.add(fileName);
    }

    /**
     * Parses every file in order into individuals; stops at the first file that cannot be opened,
     * keeping the people read from earlier files.
     */
    public void parseFiles() {
        for (Iterator itr = fileNames.iterator();
            itr.hasNext();) {
            currentFile = (String )itr.next();

            // The next readNextLine call reads a fresh line.
            lineReady = true;
            // Scanner state is reset per file, so neither a handed-back line nor the continuation
            // numbering carries over from the previous file.
            suffixIndex = 0;
            currentLine = "";

            try {
                reader = new BufferedReader(new FileReader(currentFile));
            } catch (Exception e) {
                System.out.println("Can't open file: ");
                return;
            }

            /*---------------------------------------------------------------------------
             * First, get all Persons in the HashMap.
             */

            Person person;
            // readIndividual returns null at the first level 0 FAM line or at a -1 level, handing
            // that line back, so readFamily starts on it or sees -1 again and stops too.
            while ((person = readIndividual()) != null) {
                individuals.put(person.id, person);
            }

            /*---------------------------------------------------------------------------
             * Then, get all info about family relationships.
             */

            Family family;
            // Returns null at TRLR, at a -1 level, or when no FAM line is found before input ends.
            while ((family = readFamily()) != null) {

                Person hPerson;

                // An empty husbandId means the record had no HUSB line, and no husband event is
                // made.
                if (family.husbandId.length() > 0) {
                    // For husband: add wife as a family event partner and add all children.
                    FamilyEvent hEvent = new FamilyEvent();

                    hEvent.date     = family.marriageDate;
                    hEvent.place    = family.marriagePlace;
                    hEvent.partnerId = family.wifeId;
                    // Both partners' events hold the same childIds list object as the Family, so a
                    // change through one is seen through the others.
                    hEvent.childIds = family.childIds;

                    // Note who the father and mother are.
                    for (Iterator c = family.childIds.iterator(); c.hasNext(); ) {
                        Person childPerson = (Person)individuals.get((String)c.next());
                        if (childPerson != null) {
                            childPerson.fatherId = family.husbandId;
                        }
                    }
                    
                    // Ids missing from individuals, for example from a person record that was not
                    // read, get no event.
                    hPerson = (Person )individuals.get(family.husbandId);
                    if (hPerson != null) {
                        hPerson.events.add(hEvent);
                    }
                }

                if (family.wifeId.length() > 0) {
                    // For wife: add husband as a family event partner and add all children.
                    FamilyEvent wEvent = new FamilyEvent();

                    wEvent.date     = family.marriageDate;
                    wEvent.place    = family.marriagePlace;
                    wEvent.partnerId = family.husbandId;
                    wEvent.childIds = family.childIds;

                    // Note who the father and mother are.
                    for (Iterator c = family.childIds.iterator(); c.hasNext(); ) {
                        Person childPerson = (Person)individuals.get((String)c.next());
                        if (childPerson != null) {
                            childPerson.motherId = family.wifeId;
                        }
                    }
                    
                    hPerson = (Person )individuals.get(family.wifeId);
                    if (hPerson != null) {
                        hPerson.events.add(wEvent);
                    }
                }

            }

            try {
                reader.close();
            } catch (Exception e) {
            }

            // Advance idPrefix for the next file: append "A" after a
            // trailing 'Z', else increment its last letter.
            if (idPrefix.length() > 0) {

                // Prefix Z becomes ZA, and any other last letter advances by one: A becomes B, ZA
                // becomes ZB, ZZ becomes ZZA.
                if (idPrefix.charAt(idPrefix.length()-1) == 'Z') {
                    idPrefix += "A";
                } else {
                    idPrefix = idPrefix.substring(0,idPrefix.length()-1)
                            + new Character((char )(idPrefix.charAt(idPrefix.length()-1)+1));
                }
            }
        }
    }

    /**
     * Read the next GEDCOM line.
     * 
     * Return level if there is a line to be read.
     * Set tagAndValue[0] is tag; tagAndValue[1] is value.
     * 
     * Return -1 upon I/O error.
     */
    private int readNextLine() {

        // Template for the two-character continuation suffix; its second character becomes the
        // digit for suffixIndex.
        StringBuffer nextFileNameBuffer = new StringBuffer("00");
        if (!lineReady) {
            // If the next line has already been scanned.

            lineReady = true;

        } else {

            // If the next line is not already known.

            try {
                lineReady = true;
                currentLine = reader.readLine();
			} catch (Exception e) {
                System.out.println("Error reading file: " + currentFile);
				return -1;
			}

            if (currentLine != null) {
                // Both slots are cleared first, so a line with only a level and tag, such as 1
                // BIRT, leaves the value empty.
                tagAndValue[0] = tagAndValue[1] = "";
                // The delimiters include / @ , < and >, so tokens never contain them; this is why
                // a pointer @F1@ arrives as F1.
                StringTokenizer st = new StringTokenizer(currentLine, " /@,<>\n\t\r");
                int tokenCount = st.countTokens();
                if (tokenCount == 0) {
                    return -1;
                }
                try {
                    level = Integer.parseInt(st.nextToken());
                } catch (Exception e) {
                    return -1;
                }

                // Read at most two more tokens after the level.
                if (tokenCount > 3)
                    tokenCount = 3;
                // After the cap only the tag and the first value word are tokenised; the rest of
                // the line stays only in currentLine, where getValue finds it.
                for (int i=0; i < tokenCount - 1; i++) {
                    tagAndValue[i] = st.nextToken();
                }
            } else {    // Main file exhausted, go to continuation file.
                // The next name keeps the text up to and including .G or .g, looked up in that
                // order, and appends the suffix: after tree.ged it opens tree.g00, then tree.g01.
                int dotIndex = currentFile.indexOf(".G");
                if (dotIndex == -1) {
                    dotIndex = currentFile.indexOf(".g");
                }

                nextFileNameBuffer.setCharAt(1, (char)(suffixIndex + '0'));
                currentFile = currentFile.substring(0, dotIndex + 2) + nextFileNameBuffer;

                suffixIndex++;
                lineReady = true;
                try {
                    // The ended file is closed once the continuation file is open.
                    BufferedReader ended = reader;
                    reader = new BufferedReader(new FileReader(currentFile));
                    ended.close();
                } catch (Exception e) {
                    // When the continuation file cannot be opened, -1 ends the current file for
                    // the callers.
                    return -1;
                }
                // The first line of the continuation file is the next line.
                return readNextLine();
            }
        }
  
        return level;
    }

    public HashMap getIndividuals() {
        return individuals;
    }
    
    /**
     * Read a Person from a .ged file.
     */
    public Person readIndividual() {
        
        /* Expect: 0 INDI
         *          [1 NAME]
         *          [1 COMT]
         */
        while (true) {

            // Skips lines until one whose value token is INDI; a CHAR line met on the way sets
            // charset, so 1 CHAR ANSEL gives ANSEL.
            int level = readNextLine();
            if (level == -1 || (level == 0 && tagAndValue[1].equals(TAG_FAM))) {
                // The FAM line, or the -1 result, is handed back so that readFamily starts from
                // it.
                lineReady = false;
                return null;
            }

            if (tagAndValue[0].equals(TAG_CHAR)) {
                charset = tagAndValue[1];
            }

            if(tagAndValue[1].equals(TAG_INDI)) {
                break;
            }
        }

		// The pointer from 0 @I1@ INDI, here I1, plus the file prefix becomes the id, such as BI1
		// in the second file.
		Person person = new Person(idPrefix + tagAndValue[0]);
        
        /*---------------------------------------------------------------------------
         * Read subordinate info
         */
        while (true) {
            
            // Reads the person's lines until one at level 0 or below, which is either the next
            // record or the end of input.
            int subLevel = readNextLine();
            
            /*---------------------------------------------------------------------------
             * AFN
             */
            if(tagAndValue[0].equals(TAG_AFN)){
                
                // An AFN line replaces the id with its first value token, without the file prefix.
                person.id = tagAndValue[1];
            }
            
            
            /*---------------------------------------------------------------------------
             * BIRTH/Birth date/Place
             */
            else if (tagAndValue[0].equals(TAG_BIRT)){
                
                // Reads the event's sub-lines and keeps DATE and PLAC; it stops at the first line
                // at level 1 or below, and that line is handed back so the outer loop handles its
                // tag.
                do {
                    subLevel = readNextLine();
                    
                    if (tagAndValue[0].equals(TAG_DATE)) {
                        // 2 DATE 3 MAR 1850 is stored as 3 Mar 1850: getValue returns the text
                        // after the tag and normalizeDate lowercases the last two letters of the
                        // month.
                        person.birthDate = normalizeDate(getValue(TAG_DATE));
                    } else if (tagAndValue[0].equals(TAG_PLAC)) {
                        person.birthPlace = getValue(TAG_PLAC);
                    }
                } while (subLevel > 1);
                lineReady = false;
            }



            /*---------------------------------------------------------------------------
             * Baptism/date/place
             */
            else if (tagAndValue[0].equals(TAG_CHR)){
                
                do {
                    subLevel = readNextLine();
                    
                    if (tagAndValue[0].equals(TAG_DATE)) {
                        person.baptismDate = normalizeDate(getValue(TAG_DATE));
                    } else if (tagAndValue[0].equals(TAG_PLAC)) {
                        person.baptismPlace = getValue(TAG_PLAC);
                    }
                } while (subLevel > 1);
                lineReady = false;
            }
 


            /*---------------------------------------------------------------------------
             * Death/Death date/Place
             */
            else if (tagAndValue[0].equals(TAG_DEAT)){
                
                do {
                    subLevel = readNextLine();
                    
                    if (tagAndValue[0].equals(TAG_DATE)) {
                        person.deathDate = normalizeDate(getValue(TAG_DATE));
                    } else if (tagAndValue[0].equals(TAG_PLAC)) {
                        person.deathPlace = getValue(TAG_PLAC);
                    }
                } while (subLevel > 1);
                lineReady = false;
            }
            
            /*---------------------------------------------------------------------------
             * OCCU
             */
            else if (tagAndValue[0].equals(TAG_OCCU)){
                
                // The occupation is the rest of the OCCU line; the loop below takes a PLAC
                // sub-line the same way the event blocks do.
                person.occupation = getValue(TAG_OCCU);
                
                do {
                    subLevel = readNextLine();
                    
                    if (tagAndValue[0].equals(TAG_PLAC)) {
                        person.occupationPlace = getValue(TAG_PLAC);
                    }
                } while (subLevel > 1);
                lineReady = false;
            }
            
            /*---------------------------------------------------------------------------
             * GIVN (given names)
             */
            else if (tagAndValue[0].equals(TAG_GIVN)){
                
                person.givenName = getValue(TAG_GIVN);
            }
            
            
            
            /*---------------------------------------------------------------------------
             * NAME (surname or given names)
             */
            else if(tagAndValue[0].equals(TAG_NAME)){
                
                // Both parts are cleared first, so a NAME line replaces earlier GIVN or SURN
                // values, and a later GIVN or SURN line replaces the part taken from NAME.
                person.givenName = person.surname = "";
                
                String name = getValue(TAG_NAME);

                // John /Doe/ gives given name John and surname Doe; /Doe/ or a value without
                // slashes such as John is one token and becomes the surname; a single token with
                // // in the value becomes the given name.
                StringTokenizer st = new StringTokenizer(name, "/");

                if(st.countTokens() == 1){

                    if(name.indexOf("//") >= 0){
                        person.givenName     = st.nextToken().trim();
                    }else{
                        person.surname       = st.nextToken().trim();
                    }
                    
                }else{

                    if(st.hasMoreTokens()){
                        person.givenName = st.nextToken().trim();
                    }  
                    
                    if(st.hasMoreTokens()){
                        person.surname   = st.nextToken().trim();
                    }  
                }
            }
            
            /*---------------------------------------------------------------------------
             * SEX
             */
            else if(tagAndValue[0].equals(TAG_SEX)){
                
                // Only the first character of the value is kept.
                person.sex = tagAndValue[1].charAt(0);
            }

            /*---------------------------------------------------------------------------
             * SURN
             */
            else if(tagAndValue[0].equals(TAG_SURN)){
                
                person.surname = getValue(TAG_SURN);
            }

            // Level 0 or -1 ends the person; the ending line is handed back below for the next
            // readIndividual call.
            if(subLevel <= 0)
                break;
        }
        lineReady = false;
        return person;
    }

    /**
     * Returns the text after the tag and one separator character, so 2 PLAC Leiden, Holland gives
     * Leiden, Holland with commas and spaces kept; a line that ends at the tag gives an empty
     * string.
     */
    private String getValue(String tagName) {

        String value;

        int nameStart = currentLine.indexOf(tagName);

        if ((currentLine.length() - nameStart) > tagName.length()) {
            value = currentLine.substring(nameStart + tagName.length() + 1);
        } else {
            value = "";
        }

        return value;
    }

    /**
     * Normalizes a GEDCOM date by converting the second and third letters of the three-letter month code to lowercase.
     *
     */
    private String normalizeDate(String gedcomDate) {

        for (int i = 0; i < MONTH_ABBREVIATIONS.length; i++) {

            int monthPosition = gedcomDate.indexOf(MONTH_ABBREVIATIONS[i]);

            if (monthPosition >= 0) {
                StringBuffer b = new StringBuffer(gedcomDate);
                // The pre-increment moves to the second letter and then to the third before each
                // lowercasing, so the first letter keeps its case.
                b.setCharAt(++monthPosition, Character.toLowerCase(gedcomDate.charAt(monthPosition)));
                b.setCharAt(++monthPosition, Character.toLowerCase(gedcomDate.charAt(monthPosition)));
                return b.toString();
            } 
        } 

        // Default behavior, return passed value
        return gedcomDate;
    }

    /**
     * Reads a single family record from the input stream.  Will leave the reader pointing at the subsequent FAM
     * tag or EOF.
     *
     * @return a Family instance or null if no more FAM records are available
     */
    private Family readFamily() {

        // A new Family is made on every call, including calls that return null.
        Family f = new Family();

        /* Expect: 0 FAM
         *          [1 NAME]
         *          [1 COMT]
         */
        while (true) {

            // Skips lines until one whose value token is FAM, such as 0 @F1@ FAM; TRLR or a -1
            // level ends the search with null.
            int level = readNextLine();

            // If no more lines
            if (level < 0) {
                return null;
            }

            // If we have hit the end of the file
            if (tagAndValue[0].equals(TAG_TRLR)) {
                return null;
            }

            // Found start of a family
            if(tagAndValue[1].equals(TAG_FAM)) {
                // Do nothing. Allow reader loop to continue through family record.
             } else {
                // If this isn't the start of a family, continue looking
                continue;
             }
            
            /*---------------------------------------------------------------------------
             * Read subordinate info
             */
            while (true) {
                
                // Reads the family's lines until a read failure, TRLR, or the next level 0 FAM
                // line.
                int subLevel = readNextLine();
                if (subLevel < 0) {
                    break;
                }

                if (tagAndValue[0].equals(TAG_TRLR)) {
                    break;
                }

                // If subordinate level is 0 and the tag is FAM then we have hit the next
                // family record.
                if (subLevel == 0 && tagAndValue[1].equals(TAG_FAM)) {
                    // Push line back. Next pass through reader will begin with this new family.
                    lineReady = false;
                    return f;
                }
        
                /*---------------------------------------------------------------------------
                 * CHIL
                 */
                if (tagAndValue[0].equals(TAG_CHIL)){
                    // Child, husband and wife pointers get the same file prefix as person ids so
                    // they match keys in individuals: 1 CHIL @I3@ gives AI3 in the first file.
                    f.childIds.add(idPrefix + tagAndValue[1]);
                }
                
                /*---------------------------------------------------------------------------
                 * HUSB
                 */
                else if (tagAndValue[0].equals(TAG_HUSB)) {
                    f.husbandId = idPrefix + tagAndValue[1];
                }

                /*---------------------------------------------------------------------------
                 * WIFE
                 */
                else if (tagAndValue[0].equals(TAG_WIFE)) {
                    f.wifeId = idPrefix + tagAndValue[1];
                }

                /*---------------------------------------------------------------------------
                 * MARRIAGE
                 */
                else if (tagAndValue[0].equals(TAG_MARR)) {
                    
                    // Marriage sub-lines are read like a person's event: DATE and PLAC are kept,
                    // and the line that ends the block is handed back.
                    do {
                        subLevel = readNextLine();
                        
                        if (tagAndValue[0].equals(TAG_DATE)) {
                            f.marriageDate = normalizeDate(getValue(TAG_DATE));
                        } else if (tagAndValue[0].equals(TAG_PLAC)) {
                            f.marriagePlace = getValue(TAG_PLAC);
                        }
                    } while (subLevel > 1);
                    lineReady = false;
                }                    
            }
            // Reached after TRLR or a -1 level inside the record; that line is not handed back,
            // and the family read so far is still returned.
            lineReady = true;
            return f;
        }
    }

    /**
     * Get the name of the character set specified in the GEDCOM file that all text data should adhere to.
     */
    public String getCharset() {
        // Null until a CHAR line is read; afterwards it holds the value of the most recent CHAR
        // line across all files.
        return charset;
    }
    
    /** Creates a new instance of GedcomReader */
    private GedcomReader() {
        // Runs through this() from both public constructors, before they set the map, prefix and
        // file list.
        charset = null;
    }

}
