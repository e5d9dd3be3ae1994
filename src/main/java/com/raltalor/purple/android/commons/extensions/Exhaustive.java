package com.raltalor.purple.android.commons.extensions;

/**
 * Marks a {@code when} over a sealed type as an expression, so that the compiler checks it covers every case.
 */
public final class Exhaustive {

    private Exhaustive() {
    }

    public static <T> T exhaustive(T value) {
        // Returns the value unchanged. Using the result makes the when an expression.
        return value;
    }
}
