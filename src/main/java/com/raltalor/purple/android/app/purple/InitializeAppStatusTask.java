/*
 * Initialization step that fetches the app status and reports the outcome to the
 * InitializationCallback. The fetch runs on the IO scheduler, and results are handled on the
 * Android main thread. An OFFLINE or UNKNOWN response code counts as failure and is carried by
 * AppStatusInitializationFailedException; any other code completes the task. A fetch error is
 * logged and then reported as failure too.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.app.purple.status.AppGuardResponse;
import com.raltalor.purple.android.app.purple.status.AppGuardResponseCode;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Initialization task for {@link AppStatusManager}
 */
public class InitializeAppStatusTask extends InitializationTask {

    /**
     * Static logger,
     */
    private static final Logger logger = LoggerFactory.getLogger(InitializeAppStatusTask.class);

    /**
     * The App Status Provider
     */
    private final javax.inject.Provider<AppStatusManager> statusProvider;

    /**
     * Constructor of InitializeAppStatusTask
     * @param statusProvider the App Status Provider
     */
    public InitializeAppStatusTask(final javax.inject.Provider<AppStatusManager> statusProvider) {
        this.statusProvider = statusProvider;
    }

    @Override
    protected void performInitialization(final InitializationCallback callback) {
        // The provider is asked for the manager only when the task runs, not in the constructor.
        statusProvider.get()
                .fetchStatus()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> handleResponse(callback, response), error -> {
                    // The error is logged before the callback, so the log entry comes before
                    // anything the callback triggers.
                    handleError(error);
                    callback.onTaskFailed(error);
                });
    }

    /**
     * It may declare Exception because it runs inside an RxJava Consumer lambda, which permits
     * checked exceptions.
     */
    private static void handleResponse(final InitializationCallback callback, final AppGuardResponse response) throws Exception {
        logger.debug("onAppGuardResponse[response={}]", response);
        final AppGuardResponseCode code = response.getCode();
        // For example, OFFLINE fails with an exception wrapping the whole response, while any code
        // not named here, including ones added later to the enum, completes the task.
        if (code == AppGuardResponseCode.OFFLINE ||
                code == AppGuardResponseCode.UNKNOWN) {
            callback.onTaskFailed(new AppStatusInitializationFailedException(response));
        } else {
            callback.onTaskCompleted();
        }
    }

    private static void handleError(final Throwable error) throws Exception {
        logger.warn("Could not check app status: {}", error.getMessage(), error);
    }

    /**
     * Initialization failed because the response code was offline or unknown. Details in {@link #response}.
     *
     */
    public static class AppStatusInitializationFailedException extends Exception {

        private final static long serialVersionUID = -3963230552087059565L;

        /**
         * The response from the backend
         */
        private final AppGuardResponse response;

        /**
         * Constructor with the {@link AppGuardResponse}
         *
         * @param response the {@link AppGuardResponse}
         */
        AppStatusInitializationFailedException(final AppGuardResponse response) {
            // The message embeds the response's string form, and getResponse lets callers inspect
            // the object itself, such as its code.
            super("Response " + response);
            this.response = response;
        }

        /**
         * Accessor to the  AppGuardResponse
         *
         * @return the response
         */
        public AppGuardResponse getResponse() {
            return response;
        }

    }
}
