package com.raltalor.purple.android.app.purple.status;

/**
 * An app status listener will be called every time the status of the app is fetched and provides the information if the app can be used or not.
 */
public interface AppStatusListener {

    /**
     * Informs the listener about the current app status.
     *
     * @param appGuardResponse holds the necessary data about the status of the app
     */
    void onAppStatusChanged(final AppGuardResponse appGuardResponse);

}
