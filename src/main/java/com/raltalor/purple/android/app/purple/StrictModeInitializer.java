/*
 * Runs as an initialization task that switches on StrictMode for the application through
 * AndroidUtils and completes at once.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.commons.util.AndroidUtils;

/**
 * Local phase: StrictMode in debug builds.
 */
public class StrictModeInitializer extends InitializationTask {

    private final Application application;

    public StrictModeInitializer(Application application) {
        this.application = application;
    }

    @Override
    protected void performInitialization(InitializationCallback callback) {
        // No build type is checked here; any limit to debug builds rests with
        // AndroidUtils.enableStrictMode.
        AndroidUtils.enableStrictMode(application);
        callback.onTaskCompleted();
    }
}
