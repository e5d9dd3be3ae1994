/*
 * A predicate that is true only when a file's state equals FileState.COMPLETE; any other state
 * gives false, so it can serve directly as a list filter.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.PackageFileWithState

/**
 * Matches files whose state is [FileState.COMPLETE].
 */
internal object CompleteStateFilter : (PackageFileWithState) -> Boolean {

    override operator fun invoke(file: PackageFileWithState) = file.state == FileState.COMPLETE
}
