package com.raltalor.purple.android.app;

/**
 * Gives the id of this app installation (the device id sent to the server).
 */
public interface StartupTask {

    /**
     * Gives the same value as getDeviceId.
     */
    String getName();

    /** The id of this app installation, as {@link #getName()}. */
    String getDeviceId();
}
