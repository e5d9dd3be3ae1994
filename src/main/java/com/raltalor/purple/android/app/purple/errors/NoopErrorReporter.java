package com.raltalor.purple.android.app.purple.errors;

import com.raltalor.purple.android.app.errors.ErrorReporter;

import io.reactivex.Observable;

/** The error reporter of release builds: errors are dropped. */
public enum NoopErrorReporter implements ErrorReporter {
    INSTANCE;

    @Override
    public void reportError(ErrorReport error) {
    }

    @Override
    public Observable<ErrorReport> getErrors() {
        // Completes at once without items, so subscribers never see a report.
        return Observable.empty();
    }
}
