package com.raltalor.purple.android.app.errors;

import io.reactivex.Observable;

/**
 * Collects errors worth showing (in the preview app) or ignoring (in release builds).
 */
public interface ErrorReporter {

    /**
     * An error: what failed and why.
     */
    final class ErrorReport {

        private final String name;
        private final Throwable throwable;

        public ErrorReport(final String name, final Throwable throwable) {
            this.name = name;
            this.throwable = throwable;
        }

        public String getName() {
            return name;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public String toString() {
            // For example "load: java.io.IOException: timeout". A null throwable prints as "null".
            return name + ": " + throwable;
        }
    }

    void reportError(ErrorReport error);

    /**
     * Gives the reported errors as an Rx stream.
     */
    Observable<ErrorReport> getErrors();
}
