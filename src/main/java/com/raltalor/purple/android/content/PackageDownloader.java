/*
 * Type with no members, passed to the DownloadListener start, stop and error callbacks.
 */
package com.raltalor.purple.android.content;

public interface PackageDownloader {
}
