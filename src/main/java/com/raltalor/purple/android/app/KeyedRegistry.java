package com.raltalor.purple.android.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values registered by key (e.g. loaded typefaces by font name).
 */
public class KeyedRegistry<T> {

    /**
     * ConcurrentHashMap rejects null keys and values, so put and lookups with null throw
     * NullPointerException.
     */
    private final Map<String, T> values = new ConcurrentHashMap<>();

    public boolean contains(final String key) {
        return values.containsKey(key);
    }

    public void put(final String key, final T value) {
        // Replaces any value already registered under the key.
        values.put(key, value);
    }

    public T get(final String key) {
        return values.get(key);
    }
}
