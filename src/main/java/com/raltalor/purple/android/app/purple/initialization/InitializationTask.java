/*
 * Base class for one asynchronous initialization step. A subclass implements performInitialization
 * and reports through the callback. The task chain advances only once onTaskCompleted or
 * onTaskFailed is called.
 */
package com.raltalor.purple.android.app.purple.initialization;

public abstract class InitializationTask {

    protected InitializationTask() {
    }

    /**
     * Final and package-private, so tasks are driven only from within this package, and the
     * subclass receives a forwarding wrapper instead of the caller's callback.
     */
    final void run(final InitializationCallback callback) {

        performInitialization(new InitializationCallback() {
            @Override
            public void onTaskCompleted() {
                callback.onTaskCompleted();
            }

            @Override
            public void onTaskFailed(Throwable throwable) {
                callback.onTaskFailed(throwable);
            }
        });
    }

    protected abstract void performInitialization(final InitializationCallback callback);

    public interface InitializationCallback {
        void onTaskCompleted();

        void onTaskFailed(Throwable throwable);
    }

}
