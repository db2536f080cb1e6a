/*
 * Keeps reusable objects on a last-in, first-out list, either in one shared pool or in pools
 * looked up by name; push stores an object and pop returns the latest one, or null when empty.
 */
package app.log;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Provides a simple pool for objects (stack implementation).
 */
public final class ObjectPool {
    private static final int MAX_POOL_SIZE = 1000;
    private static Hashtable pools = null;
    private static ObjectPool instance = null;

    private ArrayList items = new ArrayList(MAX_POOL_SIZE);

    private ObjectPool() {
    }

    public static final ObjectPool getInstance() {
        if (instance == null)
            instance = new ObjectPool();
        return instance;
    }

    public static final ObjectPool getNamed(String name) {
        if (pools == null)
            pools = new Hashtable();

        ObjectPool pool = (ObjectPool) pools.get(name);
        if (pool == null) {
            pool = new ObjectPool();
            pools.put(name, pool);
        }

        return pool;
    }

    public final void push(Object obj) {
        // Objects past 1000 are not kept, without an error.
        if (items.size() < MAX_POOL_SIZE)
            items.add(obj);
    }

    public final Object pop() {
        if (items.isEmpty())
            return null;

        // Taking the last element means the ArrayList shifts nothing.
        return items.remove(items.size() - 1);
    }

    public final void clear() {
        items.clear();
    }
}
