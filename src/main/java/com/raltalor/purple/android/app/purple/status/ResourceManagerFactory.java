/*
 * Builds a ResourceManager from five injected providers. Each get call asks every provider for a
 * value, in the order of the constructor arguments, and returns a new instance, with nothing
 * cached between calls. create is a static shortcut for the constructor.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Application;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("rawtypes")
public final class ResourceManagerFactory implements Factory<ResourceManager> {
    private final Provider<Application> applicationProvider;

    private final Provider<PersistentDataService> keyValueStoreProvider;

    private final Provider<AppConfigProvider> appConfigStoreProvider;

    private final Provider<RequestParamsBuilder> serverUrlBuilderProvider;

    private final Provider<ConnectivityService> connectivityCheckerProvider;

    /**
     * Stores the providers without calling them, so no dependency is resolved until get runs.
     */
    public ResourceManagerFactory(
            Provider<Application> applicationProvider,
            Provider<PersistentDataService> keyValueStoreProvider,
            Provider<AppConfigProvider> appConfigStoreProvider,
            Provider<RequestParamsBuilder> serverUrlBuilderProvider,
            Provider<ConnectivityService> connectivityCheckerProvider) {
        this.applicationProvider = applicationProvider;
        this.keyValueStoreProvider = keyValueStoreProvider;
        this.appConfigStoreProvider = appConfigStoreProvider;
        this.serverUrlBuilderProvider = serverUrlBuilderProvider;
        this.connectivityCheckerProvider = connectivityCheckerProvider;
    }

    @Override
    public ResourceManager get() {
        return new ResourceManager(
                applicationProvider.get(),
                keyValueStoreProvider.get(),
                appConfigStoreProvider.get(),
                serverUrlBuilderProvider.get(),
                connectivityCheckerProvider.get());
    }

    /**
     * Does the same as the constructor, for callers that use the static creation style.
     */
    public static ResourceManagerFactory create(
            Provider<Application> applicationProvider,
            Provider<PersistentDataService> keyValueStoreProvider,
            Provider<AppConfigProvider> appConfigStoreProvider,
            Provider<RequestParamsBuilder> serverUrlBuilderProvider,
            Provider<ConnectivityService> connectivityCheckerProvider) {
        return new ResourceManagerFactory(
                applicationProvider,
                keyValueStoreProvider,
                appConfigStoreProvider,
                serverUrlBuilderProvider,
                connectivityCheckerProvider);
    }
}
