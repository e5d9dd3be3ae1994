package com.raltalor.purple.android.app;

import java.util.Locale;

/**
 * Animation used when a page or screen is opened or closed.
 */
public enum TransitionType {
    NONE,
    FADE,
    SLIDE_IN_LEFT,
    SLIDE_IN_TOP,
    SLIDE_IN_RIGHT,
    SLIDE_IN_BOTTOM;

    /**
     * @throws IllegalArgumentException if the value names no transition type.
     */
    public static TransitionType fromValue(final String value) {
        // The value is matched regardless of case, e.g. "slide_in_left" gives SLIDE_IN_LEFT.
        // Locale.US keeps the uppercasing independent of the device locale. A null value throws
        // NullPointerException.
        return valueOf(value.toUpperCase(Locale.US));
    }
}
