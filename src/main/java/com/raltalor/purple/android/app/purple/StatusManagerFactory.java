/*
 * Assembles an AppStatusManager through PurpleModule.provideAppStatus from the Application, the
 * AppConfigProvider, the ConnectivityService, a PersistentDataService and the AppStatusAPI. get()
 * resolves all five providers before the call, so every dependency exists by the time the manager
 * is built. The static helper only forwards the values and throws NullPointerException if the
 * module returns null.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.status.AppStatusAPI;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusManagerFactory implements Factory<AppStatusManager> {

    private final Provider<Application> application;

    private final Provider<AppConfigProvider> config;

    private final Provider<ConnectivityService> connectivity;

    /**
     * Supplies the PersistentDataService that is passed as the fourth argument to the module.
     */
    private final Provider<PersistentDataService> appStatusTracker;

    private final Provider<AppStatusAPI> appStatusApi;

    public StatusManagerFactory(
            Provider<Application> application,
            Provider<AppConfigProvider> config,
            Provider<ConnectivityService> connectivity,
            Provider<PersistentDataService> appStatusTracker,
            Provider<AppStatusAPI> appStatusApi) {
        this.application = application;
        this.config = config;
        this.connectivity = connectivity;
        this.appStatusTracker = appStatusTracker;
        this.appStatusApi = appStatusApi;
    }

    @Override
    public AppStatusManager get() {
        // The providers run left to right; if one throws, the ones after it are not called and no
        // manager is created.
        return provideStatusManager(application.get(), config.get(), connectivity.get(), appStatusTracker.get(), appStatusApi.get());
    }

    public static StatusManagerFactory create(
            Provider<Application> application,
            Provider<AppConfigProvider> config,
            Provider<ConnectivityService> connectivity,
            Provider<PersistentDataService> appStatusTracker,
            Provider<AppStatusAPI> appStatusApi) {
        return new StatusManagerFactory(application, config, connectivity, appStatusTracker, appStatusApi);
    }

    /**
     * Callers holding all five instances can skip the factory; the order here mirrors
     * provideAppStatus, with the PersistentDataService fourth and the AppStatusAPI last.
     */
    public static AppStatusManager provideStatusManager(
            Application application,
            AppConfigProvider config,
            ConnectivityService connectivity,
            PersistentDataService appStatusTracker,
            AppStatusAPI appStatusApi) {
        return Preconditions.checkNotNull(
                PurpleModule.provideAppStatus(application, config, connectivity, appStatusTracker, appStatusApi),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
