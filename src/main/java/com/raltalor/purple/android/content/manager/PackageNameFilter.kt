/*
 * Accepts a file when its name marks a special metadata package file.
 */
package com.raltalor.purple.android.content.manager

import java.io.File

internal object PackageNameFilter : (File) -> Boolean {

    override fun invoke(file: File): Boolean {
        return PackageFilesKt.isSpecialMetadataPackageFile(file.name)
    }
}
