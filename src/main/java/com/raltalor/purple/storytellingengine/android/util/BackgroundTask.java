package com.raltalor.purple.storytellingengine.android.util;

import android.os.AsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses get exactly one of onSuccess or onError from onPostExecute, and onFinished always
 * follows.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    private static final Logger logger = LoggerFactory.getLogger(BackgroundTask.class);

    private Exception exception;

    @Override
    protected final Result doInBackground(final Params... params) {
        try {
            return runInBackground(params);
        } catch (InterruptedException e) {
            exception = e;
            // onInterrupted runs here on the background thread, before onPostExecute.
            onInterrupted(e);
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(final Result result) {
        try {
            if (null == exception) {
                onSuccess(result);
            } else {
                onError(exception);
            }
        } finally {
            // The finally block makes onFinished run even if onSuccess or onError throws.
            onFinished();
        }
    }

    /**
     * Called on the main thread as result of the actual operation.
     *
     * @param result The resulting 'Result'-object as returned by {@link #runInBackground}
     */
    protected void onSuccess(final Result result) {
        // default is no-operation
    }

    /**
     * By default this forwards to onError.
     */
    protected void onInterrupted(final Exception error) {
        onError(error);
    }

    /**
     * Called on the main thread when there is any error during the background
     * operation. After this method returns, onFinished() on the main thread
     * will be invoked.
     *
     * @param error The error that occurred during the operation.
     */
    protected void onError(final Exception error) throws RuntimeException {
        logger.error(error.getMessage(), error);
    }

    /**
     * Called after either the successful completion or an error occurred for
     * this BackgroundTask.
     */
    protected void onFinished() throws RuntimeException {
        // default is no-operation
    }

    /**
     * This method will be called on a background thread to perform some
     * operation/algorithm that will retrieve a result object.
     *
     * @param params The parameter objects passed to the method as required
     *               for executing.
     * @return The 'Result" object that should be returned from this
     * Background Task to the resulting action on the main thread in {@link #onSuccess}
     * @throws Exception Any exception that might unexpectedly occur during
     *                   this operation, that will be caught and then dealt with in
     *                   {@link #onError}
     */
    protected abstract Result runInBackground(final Params... params) throws Exception;
}
