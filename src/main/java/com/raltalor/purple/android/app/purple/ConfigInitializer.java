/*
 * Runs as an initialization task that requests the device-id startup task from its provider and
 * then reports completion.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;

import javax.inject.Provider;

/**
 * Local phase: creates the id of this installation, which the server requests carry.
 */
public class ConfigInitializer extends InitializationTask {

    private final Provider<StartupTask> deviceIdProvider;

    public ConfigInitializer(Provider<StartupTask> deviceIdProvider) {
        this.deviceIdProvider = deviceIdProvider;
    }

    @Override
    protected void performInitialization(InitializationCallback callback) {
        // The name returned is dropped; the call only makes the provider produce its StartupTask
        // before the callback tells the caller that this task is done.
        deviceIdProvider.get().getName();
        callback.onTaskCompleted();
    }
}
