/*
 * Builds the log line for a failed download whose full size is unknown. The line names the package
 * id and the bundle whose partial download is being deleted, and the text is only composed when
 * the function is invoked.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle

/**
 * Log message for deleting an incomplete download of [bundle].
 */
internal class IncompleteDeleteMessage(
    private val contentPackage: ContentPackage,
    private val bundle: PackageBundle
) : () -> String {

    operator override fun invoke() =
        "[${contentPackage.id}] Download failed and complete file size is unknown, " +
            "deleting incomplete download for $bundle"
}
