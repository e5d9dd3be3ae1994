package com.raltalor.purple.android.app;

/**
 * Install state of an issue's content.
 */
public enum IssueInstallState {
    /**
     * Declaration order fixes ordinal() and compareTo, so add new states with care.
     */
    NOT_INSTALLED,
    INDEXING,
    INCOMPLETE,
    PARTIALLY_INSTALLED,
    COMPLETELY_INSTALLED,
    TEMPORARILY_UNAVAILABLE
}
