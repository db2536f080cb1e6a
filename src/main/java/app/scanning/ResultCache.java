/*
 * Keeps a small, bounded cache of query results for each scanner class, created on demand in a
 * shared static map. Each cache maps query strings to result collections and tracks insertion
 * order, so the oldest entries are dropped first.
 */
package app.scanning;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Cache for search results.
 */
public class ResultCache {

  private static final int MAX_CACHED_RESULTS = 5;
  private static HashMap instances = new HashMap();
  private HashMap entries;
  /**
   * Queries with the newest at the front; eviction takes from the tail.
   */
  private LinkedList order;

  /**
   * Returns the instance for the given scanner class.
   */
  public synchronized static ResultCache forClass(Class scannerClass) {
    ResultCache instance = (ResultCache)instances.get(scannerClass);
    if (instance == null) {
      instance = new ResultCache();
      instances.put(scannerClass, instance);
    }
    return instance;
  }

  /**
   * Constructor
   */
  private ResultCache() {
    this.entries = new HashMap();
    this.order = new LinkedList();
  }

  /**
   * Stores the given result. An older entry may be replaced.
   */
  public void store(String query, Collection entry) {
    synchronized (this) {
      entries.put(query, entry);
      // A query stored again moves to the front instead of being listed twice.
      order.remove(query);
      order.addFirst(query);
      // Example: storing a sixth distinct query raises the size to 6, so the query at the tail of
      // order (the oldest) is removed, leaving 5.
      while (entries.size() > MAX_CACHED_RESULTS) {
        entries.remove(order.removeLast());
      }
    }
  }

  /**
   * Returns the result for the given query.
   */
  public synchronized Collection get(String query) {
    return (Collection)entries.get(query);
  }
}
