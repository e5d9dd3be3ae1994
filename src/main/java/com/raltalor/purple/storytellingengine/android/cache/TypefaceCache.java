/*
 * Holds values of type T under string keys in a HashMap. Each method forwards to the map, so get
 * returns null for an absent key, and put and remove return the displaced value or null.
 */
package com.raltalor.purple.storytellingengine.android.cache;

import java.util.HashMap;

public class TypefaceCache<T> {
    private final HashMap<String, T> cache = new HashMap<>();

    public void clear() {
        this.cache.clear();
    }

    public boolean contains(String key) {
        return this.cache.containsKey(key);
    }

    public T get(String key) {
        return this.cache.get(key);
    }

    public T put(String key, T value) {
        return this.cache.put(key, value);
    }

    public T remove(String key) {
        return this.cache.remove(key);
    }
}
