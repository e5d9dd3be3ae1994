package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle
import java.io.File

/** Checks whether a file's path relative to [base] matches the path of any asset of [packages]. */
internal class KnownPackageFilter(private val base: File, private val packages: List<PackageBundle>) : (File) -> Boolean {

    override fun invoke(file: File): Boolean {
        // relativeTo throws IllegalArgumentException when the file and base have different roots;
        // the match below is exact.
        val path = file.relativeTo(base)
        return PackageFilesKt.getAssets(packages).any {
            path.path == it.fileName
        }
    }
}
