package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.PackageBundle

/**
 * Log message for creating a XarSource for [bundle].
 */
internal class XarSourceCreationMessage(private val bundle: PackageBundle) : () -> String {

    /**
     * Prints the whole bundle through its toString, as IncompleteDeleteMessage does.
     */
    override operator fun invoke() = "Creating new XarSource for $bundle"
}
