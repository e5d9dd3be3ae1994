package com.raltalor.purple.android.app.config;

/**
 * Enumeration for the possible release modes of the app.
 */
public enum ReleaseMode {

    TEST,

    RELEASE

}
