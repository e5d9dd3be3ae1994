package com.raltalor.purple.android.app.config;

/**
 * The dynamic configuration: values downloaded with the app's resources, read by key.
 */
public interface DynamicConfigManager {

    /**
     * Values are strings; callers parse any other type themselves.
     */
    String getString(String key);
}
