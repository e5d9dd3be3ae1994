/*
 * Runs as an initialization task that gets the presenter registry from its provider, logs the
 * package name together with the registry's presenters at debug level, and then reports completion
 * at once.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.presenter.PresenterRegistry;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modules phase: loads the presenters named by the app's templates.
 */
public class PresenterInitializer extends InitializationTask {

    private static final Logger LOG = LoggerFactory.getLogger(PresenterInitializer.class);

    private final Application application;
    private final Provider<PresenterRegistry> presenterProvider;

    public PresenterInitializer(Application application, Provider<PresenterRegistry> presenterProvider) {
        this.application = application;
        this.presenterProvider = presenterProvider;
    }

    @Override
    protected void performInitialization(InitializationCallback callback) {
        // The registry is fetched here during this phase. Both log arguments, including
        // getPresenters(), are evaluated even when debug logging is off, because Java evaluates
        // arguments before the call.
        LOG.debug("Presenters of {}: {}", application.getPackageName(), presenterProvider.get().getPresenters());
        callback.onTaskCompleted();
    }
}
