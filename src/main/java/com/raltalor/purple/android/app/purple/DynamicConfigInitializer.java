/*
 * Ties the app configuration to the app status stream: each emitted status with a non-null app
 * configuration replaces the current configuration, and statuses without one are dropped.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;

import javax.inject.Provider;

/**
 * Remote phase: every app status that carries the remote app configuration is handed to the app's configuration.
 */
public class DynamicConfigInitializer extends InitializationTask {

    private final Provider<AppStatusManager> statusProvider;
    private final Provider<AppConfig2> configProvider;

    public DynamicConfigInitializer(Provider<AppStatusManager> statusProvider, Provider<AppConfig2> configProvider) {
        this.statusProvider = statusProvider;
        this.configProvider = configProvider;
    }

    @Override
    protected void performInitialization(InitializationCallback callback) {
        // The task completes right after subscribing, without waiting for a first status, and the
        // configuration keeps changing with later statuses. The configuration is fetched from its
        // provider anew for each matching status, not once up front.
        statusProvider.get().getStatusStream()
                .filter(status -> status.getAppConfig() != null)
                .subscribe(status -> configProvider.get().setConfig(status.getAppConfig()));
        callback.onTaskCompleted();
    }
}
