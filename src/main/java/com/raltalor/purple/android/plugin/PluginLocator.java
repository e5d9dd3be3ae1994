package com.raltalor.purple.android.plugin;

import java.util.List;

/**
 * Finds the app's loaded plugins.
 */
public interface PluginLocator {

    /**
     * @return the loaded plugins that are instances of the given class.
     */
    <T> List<T> getByClass(Class<T> pluginClass);
}
