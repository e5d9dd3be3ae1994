package com.raltalor.purple.android.app.exceptions;

/**
 * Exception for extras from an {@link android.content.Intent} that are <code>null</code>.
 */
public class NoExtrasException extends NullPointerException {

    /**
     * Constructs a {@link NoExtrasException} with the specified detail message.
     *
     * @param detailMessage The detail message for this exception.
     */
    public NoExtrasException(String detailMessage) {
        // This is a NullPointerException subtype, so existing handlers for NullPointerException
        // also catch it.
        super(detailMessage);
    }

    /**
     * Constructs a {@link NoExtrasException} with <code>null</code>
     * as its error detail message.
     */
    public NoExtrasException() {
        // The detail message stays null.
        super();
    }
}
