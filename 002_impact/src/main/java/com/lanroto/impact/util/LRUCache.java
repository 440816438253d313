package com.lanroto.impact.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most capacity entries and drops the least recently used one. get and put
 * lock the cache itself, the same monitor that callers hold around put.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 2311290743325741389L;

    private final int capacity;

    public LRUCache(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    public synchronized V get(Object key) {
        return super.get(key);
    }

    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }

    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
