package com.raltalor.purple.android.commons.network;

import java.io.IOException;

/**
 * Thrown when the network connection is lost during a transfer.
 */
public class ConnectionLostException extends IOException {

    /**
     * An IOException, so callers that handle I/O errors also catch it.
     */
    public ConnectionLostException() {
        super("Network connection lost");
    }
}
