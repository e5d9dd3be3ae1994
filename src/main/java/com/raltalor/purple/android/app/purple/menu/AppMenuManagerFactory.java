/*
 * Builds AppMenuManager instances for Dagger from six providers that are held from construction.
 * Each call to get goes to createInstance, which asks every provider for a value at that moment.
 * It then passes those values to the AppMenuManager constructor in a fixed order: application,
 * resource manager, config, tracking, serializer, error reporter. Nothing here caches the result,
 * so each call yields a new manager.
 */
package com.raltalor.purple.android.app.purple.menu;

import android.app.Application;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.tracking.TrackingManager;

import org.simpleframework.xml.Serializer;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppMenuManagerFactory implements Factory<AppMenuManager> {

    private final Provider<Application> applicationProvider;

    private final Provider<ResourceManager> statusProvider;

    private final Provider<AppConfigProvider> configProvider;

    private final Provider<TrackingManager> trackingProvider;

    private final Provider<Serializer> serializerProvider;

    /**
     * Despite its name, this supplies an ErrorReporter, which becomes the sixth constructor
     * argument.
     */
    private final Provider<ErrorReporter> storageProvider;

    public AppMenuManagerFactory(Provider<Application> applicationProvider, Provider<ResourceManager> statusProvider, Provider<AppConfigProvider> configProvider, Provider<TrackingManager> trackingProvider, Provider<Serializer> serializerProvider, Provider<ErrorReporter> storageProvider) {
        this.applicationProvider = applicationProvider;
        this.statusProvider = statusProvider;
        this.configProvider = configProvider;
        this.trackingProvider = trackingProvider;
        this.serializerProvider = serializerProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public AppMenuManager get() {
        return createInstance();
    }

    public AppMenuManager createInstance() {
        // Java evaluates arguments left to right, so the providers are asked in that order, and
        // one that throws stops the later ones from being asked.
        return new AppMenuManager(this.applicationProvider.get(), this.statusProvider.get(), this.configProvider.get(), this.trackingProvider.get(), this.serializerProvider.get(), this.storageProvider.get());
    }

    /**
     * Static shortcut that does the same as calling the constructor. It keeps no state of its own.
     */
    public static AppMenuManagerFactory newInstance(Provider<Application> applicationProvider, Provider<ResourceManager> statusProvider, Provider<AppConfigProvider> configProvider, Provider<TrackingManager> trackingProvider, Provider<Serializer> serializerProvider, Provider<ErrorReporter> storageProvider) {
        return new AppMenuManagerFactory(applicationProvider, statusProvider, configProvider, trackingProvider, serializerProvider, storageProvider);
    }
}
