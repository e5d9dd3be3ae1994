/*
 * Orientation values parsed from upper-cased resource text, so "portrait" maps to PORTRAIT.
 */
package com.raltalor.purple.android.app.purple.config;

public enum ScreenOrientation {
    PORTRAIT,
    LANDSCAPE,
    DYNAMIC
}
