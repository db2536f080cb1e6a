/*
 * Base for worker threads that pull scan targets from a ScanManager and pass each to the
 * subclass's scan method. run keeps asking getNextLease until it gets null, and releases every
 * lease in a finally block so the target's use count drops even when scan throws. If the host
 * cannot be reached, the whole scanner class is removed from the manager's queues, and every exit
 * reports the thread's name back through threadFinished. The reader helpers return null on
 * ordinary failure but rethrow unknown hosts as NoRouteToHostException, so run handles both cases
 * the same way.
 */
package app.scanning;

import app.config.AppSettings;
import app.log.Logger;
import app.main.model.TabbedListModels;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Base class for the scanner threads run by the ScanManager.
 */
public abstract class ScannerThread extends Thread {

  /**
   * Counts every construction across all subclasses, including AppSettings' probe instances, to
   * give each thread name a distinct number.
   */
  private static int instanceCount = 0;

  /**
   * Set by ScanManager.startThread to a multiple of MAX_THREADS; getNextLease uses it to pick a
   * queue position.
   */
  private int slot;
  private String key;
  private ScanManager manager;
  private volatile boolean stopRequested;

  /**
   * Scans the specified object.
   * This is the only method that needs to be implemented by a subclass.
   */
  abstract protected void scan(TabbedListModels object) throws NoRouteToHostException;

  /**
   * Constructor
   */
  public ScannerThread(String key) {
    this.key = key;
    manager = null;
    instanceCount++;
    slot = 0;
    // The name is also the key under which ScanManager tracks this thread in runningThreads and
    // later removes it. Example: the third instance created overall is named "<class> (3)".
    setName(this.getClass().getName() + " (" + instanceCount + ')');
  }

  /**
   * Sets the manager instance.
   */
  public final void setManager(ScanManager manager) {
    this.manager = manager;
  }

  public void setSlot(int slot) {
    this.slot = slot;
  }

  public int getSlot() {
    return slot;
  }

  /**
   * Returns the application name.
   */
  public final String getAppName() {
    return AppSettings.getInstance().getName();
  }

  /**
   * Returns the maximum number of concurrent instances that can
   * be run in parallel with the *same* manager!
   */
  public int getMaxInstances() {
    // Subclasses may return more than 1 so that one startThread call launches several instances
    // sharing a queue.
    return 1;
  }

  /**
   * Requests the scanner thread to stop scanning immediately.
   */
  public void requestStop(boolean andStopManager) {
    // Only sets the flag; a running scan sees it by polling isStopRequested.
    stopRequested = true;
  }

  /**
   * Returns true if the thread shall stop.
   */
  protected boolean isStopRequested() {
    return stopRequested;
  }

  public final void run() {

    Logger.logForObject(3, this, "Start scanning.");
    // Reset on entry, so a stop requested before the thread began running is discarded.
    stopRequested = false;

    // Without a manager the thread only logs and exits, and threadFinished is never called.
    if (manager != null) {
      try {
        ScanLease lease;
        // null means the manager is stopped or has no lease for this scanner's class.
        while ((lease = manager.getNextLease(this)) != null) {
          try {
            scan(lease.getTarget());
          } finally {
            // Balances one acquire made in ScanManager.startScanning; the last release invalidates
            // the target.
            lease.release();
          }
        }
      } catch (NoRouteToHostException ex) {
        Logger.logForObject(1, this, "Cannot reach host.");
        // Drops this class's queue, so later getNextLease calls from its other instances get
        // nothing from it.
        manager.removeScanner(this.getClass());
      } catch (Exception ex) {
        Logger.logExceptionForObject(1, this, "Unkown exception: ", ex);
      } finally {
        // Runs on every exit, so the manager's running-thread table shrinks and the progress bar
        // can finish.
        manager.threadFinished(this.getName());
      }
    }

    Logger.logForObject(3, this, "Scanning finished.");
  }

  /**
   * Opens a reader for the specified URL.
   */
  protected Reader openUrlReader(String location) throws NoRouteToHostException {
    Logger.logForObject(4, this, location);
    URL url = null;
    try {
      // A malformed location is logged and null is returned, so callers must handle a null reader.
      url = new URL(location);
    } catch (Exception e) {
      Logger.log(1, "new URL(" +  location + ") failed: " + e.toString());
      return null;
    }
    return openStreamReader(url);
  }

  /**
   * Opens stream reader for the specified URL.
   */
  protected Reader openStreamReader(URL url) throws NoRouteToHostException {
    InputStream conn = null;
    try {
      Logger.logForObject(4, this, "url.openStream()");
      conn = url.openStream();
      Logger.logForObject(4, this, "url.openStream() finished");
    } catch (NoRouteToHostException ex) {
      // pass up
      throw ex;
    } catch (UnknownHostException ex) {
      // treat an unknown host like an unreachable one
      throw new NoRouteToHostException("original exception was java.net.UnknownHostException");
    } catch (Exception  ex) {
      Logger.logForObject(1, this, "url.openStream() failed: " + ex.toString());
    }
    // Other failures are logged and give null; on success the stream is buffered and decoded with
    // the platform default charset.
    return (conn == null ? null : new BufferedReader(new InputStreamReader(conn)));
  }

  /**
   * Opens reader for the specified file.
   */
  protected Reader openFileReader(File file) {
    FileReader reader = null;
    try {
      reader = new FileReader(file);
    } catch (Exception e) {
      Logger.log(1, "new FileReader(" +  file.getPath() + ") failed: " + e.toString());
    }
    // A missing or unreadable file gives null after logging.
    return (reader == null ? null : new BufferedReader(reader));
  }

  /**
   * Returns the registration key.
   */
  public String getKey() {
    return key;
  }

  /**
   * Subclasses must go through the key constructor.
   */
  private ScannerThread() {}

}
