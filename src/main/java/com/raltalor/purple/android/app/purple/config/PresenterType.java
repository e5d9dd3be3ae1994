/*
 * Presenter kinds; fromString upper-cases with Locale.ROOT, so "storytelling" maps to STORYTELLING
 * and unknown text throws IllegalArgumentException.
 */
package com.raltalor.purple.android.app.purple.config;

import java.util.Locale;

public enum PresenterType {

    STORYTELLING,
    OTHER;

    public static PresenterType fromString(String type) {
        return valueOf(type.toUpperCase(Locale.ROOT));
    }
}
