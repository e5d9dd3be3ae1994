package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * Log message indicating the download of a package has failed.
 */
internal class DownloadFailedMessage(
    private val contentPackage: ContentPackage
) : () -> String {

    /**
     * The text is built only when this function is invoked, with the package id in brackets first.
     */
    override fun invoke() = "[${contentPackage.id}] setDownloadFailed"
}
