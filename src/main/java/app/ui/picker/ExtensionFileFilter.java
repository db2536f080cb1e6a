/*
 * File chooser filter that passes every directory, so the user can navigate, and every file whose
 * name ends with one of the given suffixes, compared ignoring case. Suffixes are matched literally
 * against the end of the name. With ".ged", TREE.GED is accepted, while a file named ged is
 * rejected because it is shorter than the suffix.
 */
package app.ui.picker;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Implements a FileFilter which looks up a list of valid extensions.
 */
public class ExtensionFileFilter extends FileFilter
{
  private String extensions[];
  private String description;

  /**
   * Public accessible constructor. The description will allow you
   * to specify a Message that will be displayed to the user when chosing a
   * file.
   *
   * @param validExtensions  list of valid extensions
   * @param descr  description which will be displayed in the file dialog
   */
  public ExtensionFileFilter( String validExtensions[], String descr)
  {
    // The array is kept by reference, so later changes to it by the caller change which files are
    // accepted.
    extensions=validExtensions;
    description=descr;
  }

  /**
   * Overwritten method to determine if a file is accepted or not.
   *
   * @param file  tested file
   * @return <B>true</B>, if a valid file extension is found or the file is
   *         a directory, otherwise <B>false</B>
   */
  public boolean accept( File file)
  {
    if (file == null)
    {
      return false;
    }
    else
    if (file.isDirectory())
    {
      return true;
    }

    // With no suffix array, or an empty one, every plain file is rejected while directories are
    // still shown.
    if (extensions != null)
    {
      for (int i= 0; i<extensions.length; i++)
      {
        // The length check keeps substring from getting a negative start index for names shorter
        // than the suffix.
        if (file.getName().length() >= extensions[ i].length())
        {
          if (file.getName().substring( file.getName().length()-extensions[ i].length()).equalsIgnoreCase( extensions[ i]))
          {
            return true;
          }
        }
      }

      return false;
    }
    else
    {
      return false;
    }

  }  // accept

  /**
   * If you want to display a description in the JFileChooser
   *
   * @return  description of this file filter (e.g. "Jpeg Images")
   */
  public String getDescription()
  {
    return description;
  }
}
