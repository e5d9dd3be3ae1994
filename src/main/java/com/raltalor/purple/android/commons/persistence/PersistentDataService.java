/*
 * Declares a key-value store for string, boolean, int and long values, keyed by a string or an int
 * resource id; booleans are stored only by id, and every restore takes a fallback value.
 */
package com.raltalor.purple.android.commons.persistence;

public interface PersistentDataService {

    void store(int resId, String value);

    void store(String key, String value);

    void store(int resId, boolean value);

    void store(String key, int value);

    void store(String key, long value);

    String restore(int resId, String defaultValue);

    String restore(String key, String defaultValue);

    boolean restore(int resId, boolean defaultValue);

    int restore(String key, int defaultValue);

    long restore(String key, long defaultValue);

    void remove(String key);

    void remove(int key);
}
