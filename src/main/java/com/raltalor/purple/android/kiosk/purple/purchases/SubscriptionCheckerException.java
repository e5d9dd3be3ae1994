/*
 * Represents the failures of a subscription check as three concrete subtypes (offline, forbidden,
 * unknown), each carrying a fixed message. The static factories are how code elsewhere gets
 * instances, because the subtype constructors are package-private. Each factory is declared to
 * return the abstract base, so callers tell the cases apart by subclass.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

public abstract class SubscriptionCheckerException extends java.lang.Exception {
    public static SubscriptionCheckerException createOfflineException() {
        return new SubscriptionCheckerOfflineException();
    }

    public static SubscriptionCheckerException createForbiddenException() {
        return new SubscriptionCheckerForbiddenException();
    }

    public static SubscriptionCheckerException createUnknownException() {
        return new SubscriptionCheckerUnknownException();
    }

    /**
     * Each subtype passes its fixed text here, which becomes the exception message.
     */
    public SubscriptionCheckerException(String message) {
        super(message);
    }

    public static class SubscriptionCheckerOfflineException extends SubscriptionCheckerException {
        SubscriptionCheckerOfflineException() {
            super("Offline");
        }
    }

    public static class SubscriptionCheckerForbiddenException extends SubscriptionCheckerException {
        SubscriptionCheckerForbiddenException() {
            super("Forbidden");
        }
    }

    public static class SubscriptionCheckerUnknownException extends SubscriptionCheckerException {
        SubscriptionCheckerUnknownException() {
            super("Unknown error");
        }
    }
}
