/*
 * Builds the PluginLocator via PurpleModule.providePluginManager. Unlike most factories in this
 * package, get() resolves only the Application eagerly. The consent platform, StartupTask,
 * AppConfig2 and AppLifecycleService are passed as Provider objects, so when or whether those
 * values are created is left to the module. The result is null-checked before it is returned.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.plugin.PluginLocator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PluginProvidesFactory implements Factory<PluginLocator> {

    private final Provider<Application> application;

    private final Provider<ConsentManagementPlatform> consentManagementPlatform;

    private final Provider<com.raltalor.purple.android.app.StartupTask> appProvider;

    private final Provider<AppConfig2> appConfig;

    private final Provider<AppLifecycleService> dataStore;

    public PluginProvidesFactory(
            Provider<Application> application,
            Provider<ConsentManagementPlatform> consentManagementPlatform,
            Provider<com.raltalor.purple.android.app.StartupTask> appProvider,
            Provider<AppConfig2> appConfig,
            Provider<AppLifecycleService> dataStore) {
        this.application = application;
        this.consentManagementPlatform = consentManagementPlatform;
        this.appProvider = appProvider;
        this.appConfig = appConfig;
        this.dataStore = dataStore;
    }

    @Override
    public PluginLocator get() {
        // Only application.get() is called here; the other four providers go through unresolved,
        // so this line by itself does not force those dependencies to be created.
        return providePlugin(application.get(), consentManagementPlatform, appProvider, appConfig, dataStore);
    }

    public static PluginProvidesFactory create(
            Provider<Application> application,
            Provider<ConsentManagementPlatform> consentManagementPlatform,
            Provider<com.raltalor.purple.android.app.StartupTask> appProvider,
            Provider<AppConfig2> appConfig,
            Provider<AppLifecycleService> dataStore) {
        return new PluginProvidesFactory(application, consentManagementPlatform, appProvider, appConfig, dataStore);
    }

    /**
     * Static entry point taking one resolved value and four providers; callers must pass
     * providers, not instances, for the last four parameters, and a null from the module throws
     * NullPointerException.
     */
    public static PluginLocator providePlugin(
            Application application,
            Provider<ConsentManagementPlatform> consentManagementPlatform,
            Provider<com.raltalor.purple.android.app.StartupTask> appProvider,
            Provider<AppConfig2> appConfig,
            Provider<AppLifecycleService> dataStore) {
        return Preconditions.checkNotNull(
                PurpleModule.providePluginManager(application, consentManagementPlatform, appProvider, appConfig, dataStore),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
