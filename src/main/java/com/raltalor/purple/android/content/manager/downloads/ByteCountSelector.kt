package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.PackageFileWithState

/**
 * Selects the byte count of a file.
 */
internal object ByteCountSelector : (PackageFileWithState) -> Long {

    /**
     * Returns the size field unchanged, with no check against offset or state.
     */
    override operator fun invoke(file: PackageFileWithState) = file.size
}
