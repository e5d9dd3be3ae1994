package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * Log message indicating the progress of a package download.
 */
internal class DownloadProgressMessage(
    private val contentPackage: ContentPackage,
    private val progress: Int
) : () -> String {

    /**
     * Progress is printed as given, with no range check or unit. The text is built only on invoke.
     */
    override fun invoke() = "[${contentPackage.id}] setDownloadProgress -> $progress"
}
