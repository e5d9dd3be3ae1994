/*
 * Runs as an initialization task that registers the injected push listener with the push manager
 * and reports completion immediately.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.app.push.PushManager;

import javax.inject.Provider;

/**
 * Modules phase: the push manager gets the listener that shows incoming pushes.
 */
public class PushListenerInitializer extends InitializationTask {

    private final Provider<PushManager> pushManagerProvider;
    private final PushManager.PushListener pushListener;

    public PushListenerInitializer(Provider<PushManager> pushManagerProvider, PushManager.PushListener pushListener) {
        this.pushManagerProvider = pushManagerProvider;
        this.pushListener = pushListener;
    }

    @Override
    protected void performInitialization(InitializationCallback callback) {
        // The manager is fetched from its provider only here, when the task runs, not when the
        // task is built.
        pushManagerProvider.get().registerPushListener(pushListener);
        callback.onTaskCompleted();
    }
}
