/*
 * Checked exception that only wraps the cause of a download failure.
 */
package com.raltalor.purple.android.content;

public class DownloadException extends Exception {

    public DownloadException(Throwable cause) {
        super(cause);
    }
}
