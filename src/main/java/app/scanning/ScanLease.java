/*
 * Counts how many scanner queues still hold a target. ScanManager acquires the lease once per
 * queue and each ScannerThread releases it after scanning; when the count returns to zero, the
 * target is renamed to the current time in milliseconds and its index is invalidated.
 */
package app.scanning;

import app.main.model.TabbedListModels;

/**
 * Encapsulates a lease of an object to be scanned. The lease can be released.
 * When all leases are released for an object, its name is set to the
 * current time and its index is invalidated.
 */
public class ScanLease {

  private TabbedListModels target;
  /**
   * Starts at 0; acquire and release are synchronized, so concurrent scanner threads update it
   * consistently.
   */
  private int useCount;

  /**
   * Constructor
   */
  public ScanLease(TabbedListModels target) {
    this.target = target;
  }

  /**
   * Releases the lease. The target object might become invalidated.
   */
  public synchronized void release() {
    useCount--;
    // Only the step that lands exactly on zero triggers invalidation.
    if (useCount == 0 && target != null) {
      target.setLastScanned("" + System.currentTimeMillis());
      target.invalidateIndex();
    }
  }

  /**
   * Acquires the lease.
   */
  public synchronized void acquire() {
    useCount++;
  }

  /**
   * Returns the target object.
   */
  public TabbedListModels getTarget() {
    return target;
  }

  /**
   * Invalidates the target's index when garbage collected.
   */
  public void finalize() {
    // Runs at garbage collection whatever the use count is.
    if (target != null) {
      target.invalidateIndex();
    }
  }

}
