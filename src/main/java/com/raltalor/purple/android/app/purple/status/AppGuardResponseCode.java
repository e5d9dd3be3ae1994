package com.raltalor.purple.android.app.purple.status;

/**
 * Enumeration of possible {@link com.raltalor.purple.android.app.purple.status.AppGuardResponse} codes.
 */
public enum AppGuardResponseCode {
    /**
     * This app is not allowed to open.
     */
    FORBIDDEN,
    /**
     * The response was emitted and is usable.
     */
    OK,
    /**
     * A newer version of this app is available. It has to be updated.
     */
    UPDATE_REQUIRED,
    /**
     * The locale cached in {@link com.raltalor.purple.android.commons.persistence.PersistentDataService} has changed since the last status request. A new status request must be done
     * before the app can be opened.
     */
    LOCALE_CHANGED,
    /**
     * Not connected to the internet. Internal Cache wasn't able to provide a valid answer.
     */
    OFFLINE,
    /**
     * The status request was answered with a not recognized return code.
     */
    UNKNOWN
}
