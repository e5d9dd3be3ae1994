package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * Log message indicating the download state of a package.
 */
internal class DownloadStateMessage(
    private val contentPackage: ContentPackage,
    private val state: DownloadState
) : () -> String {

    /**
     * The state is rendered through its toString, after the bracketed package id. The text is
     * built only on invoke.
     */
    override fun invoke() = "[${contentPackage.id}] setDownloadState -> $state"
}
