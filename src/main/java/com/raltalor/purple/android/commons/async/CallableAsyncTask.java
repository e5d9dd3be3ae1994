package com.raltalor.purple.android.commons.async;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides basic functionality to implement an {@link AsyncTask} based on a {@link Callable}.
 * 
 * @param <Progress> The type of the progress units published during the background computation.
 * @param <T> The type of the result.
 * 
 * @see AsyncTask
 * @see Callable
 */
public abstract class CallableAsyncTask<Progress, T> extends AsyncTask<Void, Progress, T> implements Callable<T> {

    private static final Logger LOG = LoggerFactory.getLogger(CallableAsyncTask.class);

    private Exception failure;

    @Override
    protected T doInBackground(final Void... params) {
        return runCallable(params);
    }

    /**
     * Actually executes the callable.
     * 
     * @return the result of the callable.
     */
    protected final T runCallable(final Void... params) {
        // The callable runs on the worker thread. Any exception is stored instead of thrown so
        // that onPostExecute can pass it to onError on the main thread.
        try {
            return call();
        } catch (final InterruptedException e) {
            failure = e;
            // This runs on the worker thread, before onPostExecute. onPostExecute still passes the
            // same stored exception to onError.
            onInterrupted(e);
        } catch (final Exception e) {
            failure = e;
        }

        // A failed call returns null. onPostExecute tells a failure from a null result by the
        // stored failure, not by the result.
        return null;
    }

    @Override
    protected final void onPostExecute(final T result) {
        try {
            if (failure == null) {
                onResult(result);
            } else {
                onError(failure);
            }
        } finally {
            // onComplete runs after either branch, even when onResult or onError throws.
            onComplete();
        }
    }

    /**
     * Executed when an {@link InterruptedException} was caught while running the callable.
     * 
     * <p>
     * It defaults to calling {@link #onError(Exception)}.
     * 
     * @param cause
     * the cause of the interruption.
     */
    protected void onInterrupted(final Exception cause) {
        onError(cause);
    }

    /**
     * Executed when the callable execution fails.
     * 
     * <p>
     * It defaults to logging the exception information with error priority.
     * 
     * @param failure
     * the caught exception.
     */
    protected void onError(final Exception failure) {
        LOG.error(failure.getMessage(), failure);
    }

    /**
     * Executed when the callable execution finished successfully.
     * 
     * <p>
     * It defaults to doing nothing.
     * 
     * @param result
     * the result of the callable.
     */
    protected void onResult(final T result) {
    }

    /**
     * Executed once the callable execution is complete.
     * 
     * <p>
     * It defaults to doing nothing.
     * 
     * @see #onResult(Object)
     * @see #onError(Exception)
     */
    protected void onComplete() {
    }
}
