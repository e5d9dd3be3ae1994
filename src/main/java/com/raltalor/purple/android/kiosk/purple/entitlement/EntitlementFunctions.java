package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.entitlement.LogoutResult;

import io.reactivex.functions.Function;

/**
 * Functions on the entitlement manager's results used by the login screens.
 */
public final class EntitlementFunctions {

    /**
     * Holds functions only and is never instantiated.
     */
    private EntitlementFunctions() {
    }

    /** Turns a failed logout into its result, so that the screens clear the local login state anyway. */
    public enum LogoutResultFunction implements Function<Throwable, LogoutResult> {
        INSTANCE;

        @Override
        public LogoutResult apply(Throwable throwable) {
            // The message may be null, for example for an exception created without one.
            return new EntitlementLogoutResult.Failure(throwable.getMessage());
        }
    }
}
