/*
 * Checked IOException subtype for storytelling parse failures, catchable on its own or with other
 * I/O errors.
 */
package com.raltalor.purple.storytellingengine.android;

import java.io.IOException;

public class StorytellingParserException extends IOException {
    public StorytellingParserException(String message) {
        super(message);
    }

    public StorytellingParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public StorytellingParserException(Throwable cause) {
        super(cause);
    }
}
