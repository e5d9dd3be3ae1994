/*
 * Holds the outcome of an update as a value: a null error means success, and failure rejects a
 * null error, so isSuccess and getError always agree.
 */
package com.raltalor.purple.android.app.purple.status;

import com.google.common.base.Preconditions;

public class UpdateResult {

    private final Exception error;

    public static UpdateResult success() {
        return new UpdateResult(null);
    }

    public static UpdateResult failure(final Exception error) {
        // checkNotNull throws NullPointerException on null.
        return new UpdateResult(Preconditions.checkNotNull(error));
    }

    private UpdateResult(final Exception error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Exception getError() {
        return error;
    }

}
