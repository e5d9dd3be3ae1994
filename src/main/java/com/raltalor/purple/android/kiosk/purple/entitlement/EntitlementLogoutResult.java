/*
 * Two logout outcomes that callers tell apart by type. Success carries no data and is one shared
 * instance, while Failure holds a message.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.entitlement.LogoutResult;

/**
 * Result of {@link PurpleEntitlementManager#logout()}: success, or failure with the server's message.
 */
public abstract class EntitlementLogoutResult implements LogoutResult {

    public static final class Success extends EntitlementLogoutResult {
        /**
         * The private constructor makes INSTANCE the only Success, so an identity check works.
         */
        public static final Success INSTANCE = new Success();

        private Success() {
        }
    }

    public static final class Failure extends EntitlementLogoutResult {
        private final String message;

        /**
         * The message may be null. LogoutResultFunction passes Throwable.getMessage(), which is
         * null for an exception without a message.
         */
        public Failure(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
