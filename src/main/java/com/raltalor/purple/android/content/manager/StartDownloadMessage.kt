package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * Log message indicating the download of a package has started.
 * */
internal class StartDownloadMessage(
    private val contentPackage: ContentPackage,
    private val started: Boolean
) : () -> String {

    /**
     * started prints as true or false. The text is built only when this function is invoked.
     */
    override fun invoke() = "[${contentPackage.id}] startDownload -> $started"
}
