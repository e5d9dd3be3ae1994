package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;

/**
 * Local phase: the default font set-up. The app's fonts come from the resources (see {@code ResourceManager}), so
 * nothing is left to configure here.
 */
public class CalligraphyInitializer extends InitializationTask {

    @Override
    protected void performInitialization(InitializationCallback callback) {
        // Completes at once, so this task never holds up the phase.
        callback.onTaskCompleted();
    }
}
