/*
 * Produces, on each call, the log text for a failed download: the bracketed package id, the words
 * "Download failed", and the result's toString.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.FileDownloader
import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * Log message for a failed download.
 */
internal class DownloadFailedMessage(
    private val contentPackage: ContentPackage,
    private val result: FileDownloader.Result
) : () -> String {

    operator override fun invoke() = "[${contentPackage.id}] Download failed: $result"
}
