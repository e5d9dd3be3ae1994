package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.PackageFileWithState

/**
 * A [SizeReachedFilter] takes a [PackageFileWithState] as parameter and produces a [Boolean]. It
 * is used to check if the offset of a file reached the required size of a
 * [DownloadManager.DownloadTask].
 *
 * @param task needed for checking the requiredSize against a [PackageFileWithState].
 */
internal class SizeReachedFilter(private val task: DownloadManager.DownloadTask) : (PackageFileWithState) -> Boolean {

    /**
     * Equal counts as reached: offset 100 with requiredSize 100 matches, while offset 99 does not.
     */
    override operator fun invoke(file: PackageFileWithState) = file.offset >= task.requiredSize
}
