/*
 * Stand-in for the ad rotation service, which is not part of this source and is not rebuilt: it
 * shows no ads. The program starts it before a scan or a browser launch and stops it with the
 * scan; here both calls do nothing.
 */
package app;

/**
 * Ad rotation service; this stand-in shows nothing.
 */
public class AdRotator {

  private static AdRotator instance = null;

  /**
   * Returns the single instance.
   */
  public synchronized static AdRotator getInstance() {
    if (instance == null) {
      instance = new AdRotator();
    }
    return instance;
  }

  /**
   * Would start showing ads; does nothing here.
   */
  public void ensureRunning() {
  }

  /**
   * Would stop showing ads; does nothing here.
   */
  public void stop() {
  }
}
