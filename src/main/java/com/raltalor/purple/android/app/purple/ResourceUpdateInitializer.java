/*
 * Runs a resource update as one step of app initialization. It subscribes to
 * ResourceManager.update(true) on the io scheduler and logs each emitted UpdateResult on the main
 * thread. It reports the task complete either when the stream finishes or when it fails, so a
 * failed update does not hold up the completion callback.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.purple.status.UpdateResult;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceUpdateInitializer extends InitializationTask {

    private static final Logger LOG = LoggerFactory.getLogger(ResourceUpdateInitializer.class);

    private final javax.inject.Provider<ResourceManager> resourceStatus;

    public ResourceUpdateInitializer(javax.inject.Provider<ResourceManager> resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    @Override
    protected void performInitialization(final InitializationCallback callback) {
        // The ResourceManager is resolved only when the task runs, not when the initializer is
        // constructed.
        resourceStatus.get().update(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        synchronizationResult -> ResourceUpdateInitializer.logResult(synchronizationResult),
                        throwable -> logError(callback, throwable),
                        callback::onTaskCompleted);
    }

    private static void logResult(UpdateResult synchronizationResult) throws Exception {
        LOG.debug("Result: {}", synchronizationResult);
    }

    private static void logError(final InitializationCallback callback, final Throwable throwable) throws Exception {
        LOG.warn("Could not update app resource: {}", throwable.getMessage(), throwable);
        // Completing on error as well as on normal completion means the callback fires once for a
        // stream that ends either way, since an RxJava stream delivers only one terminal event.
        callback.onTaskCompleted();
    }
}
