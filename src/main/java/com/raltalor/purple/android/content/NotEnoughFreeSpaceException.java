/*
 * IOException carrying the space needed and the space available, as the thrower measured them; it
 * sets no message, so a handler reads both getters to report the shortfall.
 */
package com.raltalor.purple.android.content;

import java.io.IOException;

public class NotEnoughFreeSpaceException extends IOException {

    private final long requiredSpace;

    private final long availableSpace;

    public NotEnoughFreeSpaceException(long requiredSpace, long availableSpace) {
        this.requiredSpace = requiredSpace;
        this.availableSpace = availableSpace;
    }

    public long getRequiredSpace() {
        return requiredSpace;
    }

    public long getAvailableSpace() {
        return availableSpace;
    }
}
