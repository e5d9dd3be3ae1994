package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * Log message indicating the download of a package should be stopped.
 */
internal class StopDownloadMessage(
    private val contentPackage: ContentPackage
) : () -> String {

    /**
     * Only the package id is logged. The text is built when this function is invoked.
     */
    override fun invoke() = "[${contentPackage.id}] stopDownload"
}
