package com.raltalor.purple.android.commons.network;

import java.io.IOException;

/**
 * Thrown when a request needs the network and the device is offline.
 */
public class NoConnectionException extends IOException {

    /**
     * Extends IOException, so it takes the same error paths as other network failures.
     */
    public NoConnectionException() {
        super("No network connection");
    }
}
