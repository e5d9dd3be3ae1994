package com.raltalor.purple.android.content.manager.downloads

/**
 * Log message for the start of ensureMetadataAvailable.
 */
internal object EnsureMetadataMessage : () -> String {

    /**
     * Constant text with no package id, unlike the download messages.
     */
    override operator fun invoke() = "ensureMetadataAvailable started"
}
