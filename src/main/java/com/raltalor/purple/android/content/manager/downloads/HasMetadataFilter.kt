/*
 * A predicate that returns the file's metadataFile flag unchanged, so only files marked as
 * metadata pass.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.PackageFileWithState

/**
 * Matches files that have metadata.
 */
internal object HasMetadataFilter : (PackageFileWithState) -> Boolean {

    override operator fun invoke(file: PackageFileWithState) = file.metadataFile
}
