/*
 * Builds a DeviceIdManager on demand from an application, a persistent data service and a metadata
 * manager, each held behind a provider and read only when an instance is requested.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceIdManagerFactory implements Factory<DeviceIdManager> {
    private final Provider<Application> applicationProvider;

    private final Provider<PersistentDataService> preferencesProvider;

    private final Provider<MetadataManager> settingsProvider;

    public DeviceIdManagerFactory(Provider<Application> application, Provider<PersistentDataService> preferences, Provider<MetadataManager> settings) {
        this.applicationProvider = application;
        this.preferencesProvider = preferences;
        this.settingsProvider = settings;
    }

    @Override
    public DeviceIdManager get() {
        // Delegates to the instance create(), so each get() call constructs a new DeviceIdManager
        // and nothing is cached here.
        return create();
    }

    public static DeviceIdManagerFactory create(Provider<Application> application, Provider<PersistentDataService> preferences, Provider<MetadataManager> settings) {
        return new DeviceIdManagerFactory(application, preferences, settings);
    }

    public DeviceIdManager create() {
        // Reads all three providers on every call, in the order the DeviceIdManager constructor
        // takes them.
        return new DeviceIdManager(applicationProvider.get(), preferencesProvider.get(), settingsProvider.get());
    }
}
