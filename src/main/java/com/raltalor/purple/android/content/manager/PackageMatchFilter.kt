/*
 * A file predicate that hands the sync task's store each file's name and the bundle's file name to
 * decide a match.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle
import java.io.File

/** Checks whether a file's name matches the [packageBundle]. */
internal class PackageMatchFilter(private val packageBundle: PackageBundle, private val syncTask: PackageSyncTask, private val entryTargetDirectory: File) : (File) -> Boolean {

    override fun invoke(file: File): Boolean {
        // Only the name is passed, not the directory, so files with the same name in different
        // folders give the same result.
        return syncTask.store.matchesPackageFile(file.name, packageBundle.fileName)
    }
}
