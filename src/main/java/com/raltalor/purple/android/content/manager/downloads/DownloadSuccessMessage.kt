/*
 * Produces, on invocation, the log text for a successful download: the package id in brackets,
 * then "Download successful:" and the string form of the result.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.FileDownloader
import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * Log message for a successful download.
 */
internal class DownloadSuccessMessage(
    private val contentPackage: ContentPackage,
    private val result: FileDownloader.Result
) : () -> String {

    operator override fun invoke() = "[${contentPackage.id}] Download successful: $result"
}
