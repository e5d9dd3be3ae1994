/*
 * Sealed family of package events; PackageStateChanged holds the package with its old and new
 * install states.
 */
package com.raltalor.purple.android.content

import com.raltalor.purple.android.content.manager.database.ContentPackage

sealed class PackageChange {

    data class PackageStateChanged(
        val contentPackage: ContentPackage,
        val oldState: PackageInstallState,
        val newState: PackageInstallState
    ) : PackageChange()
}
