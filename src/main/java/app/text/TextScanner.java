/*
 * Helpers for reading marked-up text from a Reader and cleaning it up. skipPast and readUntil read
 * one character at a time through readChar, which turns end of input into EOFException. Both match
 * a marker ignoring case, so they can be alternated to step from one marker to the next.
 * htmlToText and normalizeSpaces work on strings only and never touch the reader. A reader must be
 * given to the constructor or to setReader before the reading methods run.
 */
package app.text;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/** The scanner holds special functions for reading text files.
 *  <p>
 *  The text can be normalized to have no duplicate spaces or
 *  spaces before punctuation and it can be de-HTMLized,
 *  in a way that line breaks are preserved.
 */
public class TextScanner
{
  /** The line separation matching the operating system. */
  public final static String LINE_SEPARATOR = System.getProperty( "line.separator");

  /** Replacements to normalize text. */
  private static final String REPLACEMENTS[][] =
  {
    { LINE_SEPARATOR + " ", LINE_SEPARATOR}
  , { " ,", ","}
  , { " ;", ";"}
  , { " .", "."}
  , { "  ", " "}
  };

  //
  //  I N S T A N C E   S T A T E
  //

  /** Source stream (or file) to scan for the next text block. */
  private Reader reader;

  //
  //  P U B L I C   I N T E R F A C E
  //

  /** Builds an instance without a reader. */
  public TextScanner()
  {
  }

  public TextScanner( Reader reader)
  {
    this.reader= reader;
  }

  public void setReader( Reader reader)
  {
    this.reader= reader;
  }

  /** Reads the next character from the reader.
   *  @return the next character
   *  @throws EOFException at the end of the input
   */
  private char readChar()
    throws EOFException, IOException
  {
    int nextCh= reader.read();
    // Reader.read gives -1 at end of input; turning that into an exception lets the matching loops
    // run without their own end check.
    if (nextCh == -1)
    {
      throw new EOFException();
    }
    else
    {
      return (char)nextCh;
    }
  }  // readChar

  /** Skips all characters until a string is reached, ignoring case.
   *  @param marker  The string to read until.
   */
  public void skipPast( String marker)
    throws EOFException, IOException
  {
    // A null or empty marker reads nothing and does not even require a reader.
    if ((marker != null) && (marker.length() != 0))
    {
      if (reader == null)
      {
        throw new IOException( "No reader was set.");
      }
      marker= marker.toLowerCase();
      int matchCount= 0;

      for (;;)
      {
        // The marker was lowered above and each input character is lowered here, so case does not
        // matter. The loop ends only when the whole marker has been consumed; otherwise the
        // EOFException from readChar reaches the caller.
        char nextCh= Character.toLowerCase( readChar());

        if (nextCh == marker.charAt( matchCount))
        {
          if (++matchCount == marker.length())
          {
            break;
          }
        }
        else
        {
          // the character may start the marker anew
          matchCount= (nextCh == marker.charAt( 0)) ? 1 : 0;
        }
      }
    }
  }

  /** Returns all characters until a string is reached, ignoring case.
   *  @param marker  The string to read until.
   *  @return the trimmed string that ends before the marker, or all text
   *          read if the input ended first; never <B>null</B>
   */
  public String readUntil( String marker)
    throws IOException
  {
    // A null or empty marker returns an empty string at once, before the reader is checked.
    if ((marker == null) || (marker.length() == 0))
    {
      return "";
    }
    if (reader == null)
    {
      throw new IOException( "No reader was set.");
    }

    marker= marker.toLowerCase();
    StringBuffer result= new StringBuffer();
    int matchCount= 0;

    for (;;)
    {
      try
      {
        char nextCh= readChar();

        // Example with marker "</b>" and input "Hello </B>rest": "Hello </B" is appended, and '>'
        // completes the match without being appended. The three marker characters already in the
        // buffer are cut off, and trimming yields "Hello". The reader then stands right after the
        // marker.
        if (Character.toLowerCase( nextCh) == marker.charAt( matchCount))
        {
          if (++matchCount == marker.length())
          {
            // cut off the already appended part of the marker
            return result.substring( 0, result.length() - (marker.length() - 1)).trim();
          }
        }
        else
        {
          // the character may start the marker anew
          matchCount= (Character.toLowerCase( nextCh) == marker.charAt( 0)) ? 1 : 0;
        }
        result.append( nextCh);  // may be part of the marker
      }
      catch (EOFException ex)
      {
        // At end of input everything read so far is returned untrimmed, including any partly
        // matched marker characters, so unterminated text still comes back instead of an error.
        return result.toString();
      }
    }
  }  // readUntil

  /** Converts an HTML text into plain text.
   *
   *  <p>
   *  All HTML tags will be removed, the line break tags "br" will be
   *  replaced by the line separator unless at the very end of the text.
   *  Runs of spaces and line breaks become a single space.
   *
   *  @param htmlText  the HTML text to translate, assumed to be valid
   *  @return the text as extracted from the source.
   */
  public String htmlToText( String htmlText)
  {
    StringBuffer result= new StringBuffer( htmlText.length());
    StringBuffer tag= new StringBuffer();

    // flag whether we currently read a tag
    boolean isTag= false;

    // flag whether the last character was non-space readable
    boolean hadChar= true;

    // convert all source characters
    for (int inx= 0; inx < htmlText.length(); ++inx)
    {
      char nextChar= htmlText.charAt( inx);

      // Text between '<' and '>' is collected in tag instead of the result. Only a tag reading
      // exactly br, ignoring case, produces output.
      switch (nextChar)
      {
        case '<':
          isTag= true;
          tag.setLength( 0);
          break;
        case '>':
          isTag= false;
          // A br closed by the very last character is dropped, so a trailing break adds no
          // separator. Tags holding anything more, such as "br/" or "br ", do not match.
          if ((inx < (htmlText.length() - 1)) && (tag.toString().equalsIgnoreCase( "br")))
          {
            result.append( LINE_SEPARATOR);
          }
          break;
        case ' ':
        case '\r':
        case '\n':
          if (isTag)
          {
            tag.append( nextChar);
          }
          else
          {
            // hadChar starts true, so leading whitespace yields one space. After that, each run of
            // spaces, carriage returns and line feeds yields a single space, because the first one
            // clears hadChar. Whitespace inside a tag also clears it, while the angle brackets
            // leave it unchanged.
            if (hadChar)
            {
              result.append( ' '); // replace by space
            }
          }
          hadChar= false;
          break;
        default :
          if (isTag)
          {
            tag.append( nextChar);
          }
          else
          {
            result.append( nextChar);
          }
          hadChar= true;
          break;
      }
    }
    return result.toString();
  }  // htmlToText

  /** Removes duplicate spaces, spaces before punctuation and spaces
   *  after line separators in a text.
   *
   *  @param text  the text to normalize
   *  @return the trimmed text without any inappropriate spaces
   */
  public String normalizeSpaces( String text)
  {
    int inx;
    boolean hadChange= false;
    String result= text;

    // Each pass replaces only the first occurrence of each pattern, and the loop repeats until a
    // whole pass changes nothing; every replacement shortens the text, so the loop ends. Example:
    // "a  ,b" becomes "a ,b", then "a,b" in the next pass, and a third pass finds nothing.
    do  // normalize until without changes
    {
      hadChange= false;

      for (int refix= 0; refix < REPLACEMENTS.length; ++refix)
      {
        String marker= REPLACEMENTS[ refix][ 0];
        inx= result.indexOf( marker);

        if (inx >= 0)
        {
          hadChange= true;
          result= result.substring( 0, inx) + REPLACEMENTS[ refix][ 1]
                + result.substring( inx + marker.length());
        }
      }
    } while (hadChange);

    // Trimming last removes a single leading or trailing space that the replacements leave in
    // place.
    return result.trim();
  }  // normalizeSpaces
}
