/*
 * Creates all plugins once, in the constructor, and keeps them in resource order; getByClass then
 * filters that fixed list. An entry is logged and skipped if its class cannot be found, is not a
 * PurplePlugin, lacks a public (PluginContext) constructor, or throws while being created. One bad
 * entry does not stop the others from loading.
 */
package com.raltalor.purple.android.plugin;

import android.app.Application;

import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.core.resources.R;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the app's plugins, the classes named in {@code R.array.app_plugins} (constructor {@code (PluginContext)}),
 * and finds them by class.
 */
public class PluginManager implements PluginLocator {

    private static final Logger logger = LoggerFactory.getLogger(PluginManager.class);

    private final List<PurplePlugin> plugins = new ArrayList<>();

    public PluginManager(Application application, Provider<ConsentManagementPlatform> consentProvider, Provider<StartupTask> deviceIdProvider, Provider<AppConfig2> configProvider, Provider<AppLifecycleService> lifecycleServiceProvider) {
        // The context and its three resolved dependencies are shared by all plugins loaded here.
        PluginContext context = new PluginContext(application, consentProvider.get(), deviceIdProvider.get(), configProvider.get());
        for (String className : application.getResources().getStringArray(R.array.app_plugins)) {
            try {
                plugins.add(Class.forName(className).asSubclass(PurplePlugin.class)
                        .getConstructor(PluginContext.class).newInstance(context));
            } catch (Exception | LinkageError e) {
                logger.warn("Could not load plugin {}: {}", className, e.toString());
            }
        }
    }

    /**
     * Returns a new list in load order, empty when no plugin matches. A plugin implementing
     * several interfaces appears in each matching query.
     */
    @Override
    public <T> List<T> getByClass(Class<T> pluginClass) {
        List<T> result = new ArrayList<>();
        for (PurplePlugin plugin : plugins) {
            if (pluginClass.isInstance(plugin)) {
                result.add(pluginClass.cast(plugin));
            }
        }
        return result;
    }
}
