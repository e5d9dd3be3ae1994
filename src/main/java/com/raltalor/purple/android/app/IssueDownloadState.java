package com.raltalor.purple.android.app;

/**
 * Download state of an issue's content.
 */
public enum IssueDownloadState {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering changes their results.
     */
    IDLE,
    QUEUED,
    DOWNLOADING,
    PAUSING,
    PAUSED,
    FAILED
}
