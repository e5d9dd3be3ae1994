/*
 * Outcome of a subscription code check: success holds no error and failure holds one. isSuccess
 * reports only whether the error is null, so failure needs a non-null error to read as failed.
 */
package com.raltalor.purple.android.kiosk.subscriptions;

public final class SubscriptionCodeResult {

    private final Throwable error;

    private SubscriptionCodeResult(Throwable error) {
        this.error = error;
    }

    public static SubscriptionCodeResult success() {
        return new SubscriptionCodeResult(null);
    }

    public static SubscriptionCodeResult failure(Throwable error) {
        return new SubscriptionCodeResult(error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
