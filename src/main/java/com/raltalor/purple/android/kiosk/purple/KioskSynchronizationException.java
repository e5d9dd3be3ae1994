package com.raltalor.purple.android.kiosk.purple;

/**
 * This {@link Exception} encapsulates an error that happened during kiosk synchronization.
 */
public class KioskSynchronizationException extends Exception {

    public KioskSynchronizationException() {
    }

    public KioskSynchronizationException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Keeps the underlying cause so callers can find out what failed during synchronization.
     */
    public KioskSynchronizationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public KioskSynchronizationException(Throwable throwable) {
        super(throwable);
    }

}
