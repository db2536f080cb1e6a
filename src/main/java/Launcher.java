/*
 * Entry point that only passes the command line arguments on to GedcomApplication.launch, which
 * sets up and starts the application.
 */
import app.importer.GedcomApplication;

/** Main class of this application. */
public class Launcher
{
  /** Don't instantiate this class. */
  private Launcher() { }

  //
  //  S T A T I C   E N T R Y   P O I N T
  //

  /** Run the application.
   *  @param args  The command line arguments.
   */
  public static void main( String args[] )
  {
    GedcomApplication.launch( args);
  }
}
