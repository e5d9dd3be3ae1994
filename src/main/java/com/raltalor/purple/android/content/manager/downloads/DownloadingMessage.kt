package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.PackageBundle

/**
 * Log message for a started download of [bundle].
 */
internal class DownloadingMessage(
    private val bundle: PackageBundle
) : () -> String {

    /**
     * Shows only the bundle's fileName, not the whole bundle.
     */
    operator override fun invoke() = "Downloading: ${bundle.fileName}"
}
