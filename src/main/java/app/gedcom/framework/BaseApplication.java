/*
 * Starts the program: the constructor lets the subclass load its settings, creates the main frame
 * with this instance as its controller, lets the subclass fill it and shows it. It also holds the
 * controller calls that only need the frame or the scan manager.
 */
package app.gedcom.framework;

import app.main.MainController;
import app.scanning.ScanManager;
import app.ui.MainFrame;

/** Base of the application, the controller of its main frame. */
public abstract class BaseApplication
  implements MainController
{
  /** The main window. */
  protected MainFrame frame;

  /** Loads the settings, then creates, fills and shows the main frame. */
  protected BaseApplication()
  {
    loadSettings();
    frame= new MainFrame( this);
    createWindow();
    frame.setVisible( true);
  }

  /** Loads the resources and settings; runs before the frame exists. */
  protected abstract void loadSettings();

  /** Fills the newly created frame. */
  protected abstract void createWindow();

  /** Refreshes the main frame. */
  protected void refreshFrame()
  {
    frame.refreshAll();
  }

  /** Stops scanning. */
  public void stopScanning()
  {
    ScanManager.getInstance().stopScanning();
  }
}
