/*
 * State of a queued download; PackageStore queues each new download as IDLE.
 */
package com.raltalor.purple.android.content;

public enum DownloadState {
    IDLE, FAILED
}
