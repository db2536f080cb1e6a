/*
 * Coordinates scanner threads over one work queue of ScanLease objects per scanner class.
 * startScanning sorts the items, puts one shared lease per item at the front of every queue
 * (moving an existing lease forward instead of adding a duplicate), sizes the progress bar to the
 * total queue length and launches threads up to maxThreads. Threads pull work through
 * getNextLease, which shares a lock with start and stop, and report their end through
 * threadFinished; a thread that finds its queue empty can start another thread for the longest
 * remaining queue. stopScanning marks the manager stopped, asks every thread to stop, waits within
 * a shared 1.5-second budget, then interrupts and forgets them.
 */
package app.scanning;

import app.AdRotator;
import app.config.AppSettings;
import app.log.Logger;
import app.main.model.ItemComparator;
import app.main.model.TabbedListModels;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JProgressBar;

/**
 * Singleton to control a set of scanner threads.
 */
public class ScanManager {

  /**
   * Also caps the total running threads inside one startThread call and sets the spacing between
   * slots.
   */
  public static final int MAX_THREADS = 5;
  private static ScanManager instance = null;

  private JProgressBar progressBar;
  private ResourceBundle messages;
  /**
   * Raised in startScanning when more scanner classes have queues than this allows.
   */
  private int maxThreads = MAX_THREADS;
  /**
   * While true, getNextLease returns null and startThread starts nothing; only startScanning
   * clears it.
   */
  private boolean stopped = false;

  /**
   * Scanner Class to a LinkedList of ScanLease, with the head scanned first.
   */
  private Hashtable queues;
  /**
   * Thread name to ScannerThread.
   */
  private Hashtable runningThreads;

  /**
   * Constructor
   */
  private ScanManager() {
    queues = new Hashtable();
    runningThreads = new Hashtable();
    progressBar = null;
  }

  /**
   * Returns the single instance.
   */
  public synchronized static ScanManager getInstance() {
    if (instance == null) {
      instance = new ScanManager();
    }
    return instance;
  }

  /**
   * Sets up the maximum number of threads.
   */
  public void setMaxThreads(int value) {
    maxThreads = value;
  }

  /**
   * Start scanning the specified objects.
   */
  public synchronized void startScanning(Vector items) {
    Logger.logForObject(4, this, "Enter startScanning()");
    Logger.logForObject(4, this, "no of objects = " + items.size());
    stopped = false;

    // ensure the controller is running
    AdRotator.getInstance().ensureRunning();

    // enter the items into each queue in sorted order
    ensureQueues();
    // Sorting and then adding from last to first with addFirst leaves the items in comparator
    // order ahead of older entries. Example: sorted [a,b,c] is added c, b, a, giving a queue that
    // starts a, b, c.
    Collections.sort(items, new ItemComparator());
    for (int i=items.size()-1; i>=0; i--) {
      TabbedListModels item = (TabbedListModels)items.elementAt(i);
      // One lease is shared by every queue that holds the item, so its use count equals the number
      // of queues waiting to scan it. A lease still queued from an earlier start is that lease,
      // whichever queue holds it.
      ScanLease lease = new ScanLease(item);
      for (Iterator itOld = queues.values().iterator(); itOld.hasNext(); ) {
        for (Iterator itLeases = ((LinkedList)itOld.next()).iterator(); itLeases.hasNext(); ) {
          ScanLease otherLease = (ScanLease)itLeases.next();
          if (otherLease.getTarget() == item) lease = otherLease;
        }
      }
      Iterator itQueues = queues.values().iterator();
      while (itQueues.hasNext()) {
        boolean leaseExists = false;
        LinkedList queue = (LinkedList)itQueues.next();
        Iterator itLeases = queue.iterator();
        while (itLeases.hasNext()) {
          ScanLease otherLease =  (ScanLease)itLeases.next();
          // Identity check: this exact model object is already queued for this scanner.
          if (otherLease.getTarget() == item) {
            // move the existing lease to the front of the queue
            itLeases.remove();
            queue.addFirst(otherLease);
            // The existing lease is reused for the remaining queues; it is not acquired again for
            // a queue that already held it.
            lease = otherLease;
            leaseExists = true;
            break;
          }
        }
        if (!leaseExists) {
          // add the lease to the front of this scanner's queue
          queue.addFirst(lease);
          // One acquire per queue, matched by one release per scan, so the target is invalidated
          // only after every scanner has handled it.
          lease.acquire();
        }
      }
    }

    // refresh progress bar
    if (progressBar!= null) {
      // The maximum is the total number of entries in all queues, matching the one-step increment
      // per lease handed out in getNextLease.
      int queueSize = 0;
      for (Iterator valueIt=queues.values().iterator(); valueIt.hasNext(); ) {
        queueSize += ((LinkedList)valueIt.next()).size();
      }
      progressBar.setMinimum(0);
      progressBar.setMaximum(queueSize);
      progressBar.setValue(0);
      progressBar.revalidate();
      progressBar.repaint();
    }

    // check number of configured scanners before starting them
    if (queues.size() > maxThreads) {
      Logger.logForObject(1, this, "=============================================");
      Logger.logForObject(1, this, "No of configured scanners > max no of threads");
      Logger.logForObject(1, this, "-> max no of threads was changed to " + queues.size());
      Logger.logForObject(1, this, "=============================================");
      // Lets the first pass below give every scanner class a thread.
      maxThreads = queues.size();
    }

    // start initial scanners
    // 1. to ensure at least one scanner per queue
    Enumeration queueIt = queues.keys();
    // The first pass starts threads for every queue without checking the limit.
    while (queueIt.hasMoreElements()) {
      startThread((Class)queueIt.nextElement());
    }
    // 2. until the max thread limit is reached
    for (int i=0; i<maxThreads; i++) {
      queueIt = queues.keys();
      while (queueIt.hasMoreElements()) {
        if (runningThreads.size() >= maxThreads) return;
        startThread((Class)queueIt.nextElement());
      }
    }
  }

  /**
   * Stops scanning.
   */
  public synchronized void stopScanning() {
    Logger.logForObject(4, this, "Enter stopScanning()");
    // Set under the same lock as getNextLease, so any thread asking for work afterwards gets null.
    stopped = true;

    // stop controller immediately
    stopController();

    // send requests for all scanner to stop
    Logger.logForObject(4, this, "calling stopScanning() for all scanners...");
    Enumeration threadIt = runningThreads.elements();
    while (threadIt.hasMoreElements()) {
      ScannerThread scanner = (ScannerThread)threadIt.nextElement();
      scanner.requestStop(false);
    }

    // wait for scanner threads to die but not more than before a general timeout
    long releaseTime = System.currentTimeMillis() + 1500;
    Logger.logForObject(4, this, "calling interrrupt() for all scanners...");
    threadIt = runningThreads.elements();
    while (threadIt.hasMoreElements()) {
      ScannerThread scanner = (ScannerThread)threadIt.nextElement();
      try {
        long timeout = releaseTime - System.currentTimeMillis();
        if (timeout > 0) scanner.join(timeout);
      } catch (InterruptedException e) { /* wait some more time... */ }
      // send request to stop immediately
      scanner.interrupt();
    }

    // clear scanner threads
    runningThreads.clear();

    // ensure queues exist for all scanners
    ensureQueues();

    // update progress bar
    if (progressBar != null) {
      // Shows completion no matter how many leases were still queued.
      progressBar.setValue(progressBar.getMaximum());
    }
  }

  /**
   * Returns true if scanning process is currently running.
   * The result is not 100% secure...
   */
  public boolean isScanning() {
    // Reads the table without taking the lock.
    if (runningThreads.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns a lease of the next object to be scanned by the specified scanner.
   */
  public synchronized ScanLease getNextLease(ScannerThread scannerThread) {
    Logger.logForObject(4, this, "Enter getNextForScanner()");

    // if manager is stopped, stop any scanner
    if (stopped) {
      // Returning null ends the calling scanner's run loop.
      return null;
    }

    // try to get next object from queue and refresh progress bar
    ScanLease result = null;
    LinkedList queue = (LinkedList)queues.get(scannerThread.getClass());
    if (queue != null && queue.isEmpty() == false) {
      // increment progress bar
      if (progressBar != null) {
        // One step per lease handed out, matching the maximum set in startScanning.
        progressBar.setValue(progressBar.getValue() + 1);
      }
      // determine next lease to scan from queue
      if (scannerThread.getSlot() == 0 || scannerThread.getSlot() >= queue.size() ) {
        result = (ScanLease)queue.removeFirst();
      } else {
        // try to scan slots for multiple scanner instances
        result = (ScanLease)queue.remove(scannerThread.getSlot()-1);
      }
      Logger.logForObject(4, this, "Next object to be scanned = " + result.getTarget().getLabel() + " " + result.getTarget().getLastScanned());
    }

    if (result == null) {
      // current queue is empty if result is null, search for another non-empty queue
      int count = 1;
      Class nextScanner = null;
      Enumeration queueIt = queues.keys();
      while (queueIt.hasMoreElements()) {
        Class queueClass = (Class)queueIt.nextElement();
        LinkedList actQueue = (LinkedList)queues.get(queueClass);
        if (actQueue.size() > count) {
          // a larger queue was found!
          count = actQueue.size();
          nextScanner = queueClass;
        }
      }
      // The caller still receives null and ends, while the new thread or threads pull from the
      // larger queue.
      if (count > 1 && nextScanner != null) {
        // another scanner JOINS scanning...
        startThread(nextScanner);
      }
    } else if (progressBar != null) {
      // reset message of progress bar
      progressBar.setString(result.getTarget().getLabel());
    }

    return result;
  }

  /**
   * Called by a scanner when scanning is finished.
   * This will reset the progressbar if all threads are done.
   */
  public void threadFinished(String threadName) {
    Logger.logForObject(4, this, "Enter finalizeScannerThread()");
    // Called from ScannerThread.run's finally block, using the same name startThread registered.
    runningThreads.remove(threadName);

    // if no more threads are running, reset progress bar
    if (runningThreads.size() == 0 && progressBar != null) {
      if (messages == null) {
        progressBar.setString("Scanning finished");
      } else {
        if (queues.size() == 0) {
          progressBar.setString(messages.getString("6"));
        } else {
          progressBar.setString(messages.getString("5"));
        }
      }
      progressBar.setValue(progressBar.getMaximum());
    }
  }

  /**
   * Removes a single scanner from scanning queues.
   */
  public synchronized void removeScanner(Class scannerClass) {
    // Any leases still waiting in that queue are discarded with it, and released, so that their
    // targets still finish when the other queues are done.
    LinkedList queue = (LinkedList)queues.remove(scannerClass);
    while (queue != null && !queue.isEmpty()) {
      ((ScanLease)queue.removeFirst()).release();
    }
  }

  /**
   * Sets up the Progress bar to be used.
   */
  public synchronized void setProgressBar(JProgressBar progress) {
    progressBar = progress;
  }

  /**
   * Sets up the localized messages shown in the progress bar.
   */
  public void setMessages(ResourceBundle messages) {
    this.messages = messages;
  }

  /**
   * Start a new Thread for the specified scanner.
   */
  private void startThread(Class scannerClass) {
    Logger.logForObject(4, this, "Enter startNewThread()");
    // After stopScanning nothing starts until startScanning clears the flag.
    if (stopped) return;

    try {
      int slot = 0;
      ScannerThread scanner;
      do {
        // start as many threads as desired for the specified scanner
        scanner = (ScannerThread)scannerClass.newInstance();
        scanner.setManager(this);
        // Registered before start, so threadFinished always finds the name even if the thread ends
        // at once.
        runningThreads.put(scanner.getName(), scanner);
        // Example: with MAX_THREADS 5, successive instances from one call get slots 0, 5, 10 and
        // so on.
        scanner.setSlot(slot*MAX_THREADS);
        Logger.logForObject(4, this, "Starting a new thread for " + scannerClass.getName());
        scanner.start();
        slot++;
      } while (slot < scanner.getMaxInstances() && runningThreads.size() < MAX_THREADS);
    } catch (Exception ex) {
      // no new thread could be started
    }
  }

  /**
   * Ensures that a queue exists for all scanners.
   */
  private void ensureQueues() {
    // Queues of disabled scanners are dropped, so a scanner turned off gets no more leases.
    queues.keySet().retainAll(Collections.list(AppSettings.getInstance().getScanners()));
    Enumeration en = AppSettings.getInstance().getScanners();
    while (en.hasMoreElements()) {
      Object classObject = en.nextElement();
      // Existing queues keep their leases; only scanners without a queue get a new empty list.
      if (queues.get(classObject) == null) {
        queues.put(classObject, new LinkedList());
      }
    }
  }

  /**
   * Stops the controller.
   */
  private void stopController() {
    // stop controller immediately
    AdRotator.getInstance().stop();
  }
}
