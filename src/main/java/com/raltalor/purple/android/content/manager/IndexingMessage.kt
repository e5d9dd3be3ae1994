package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message that a
 * [ContentPackage] is set to the INDEXING state.
 */
internal class IndexingMessage(private val newContentPackage: ContentPackage) : () -> String {

    /** Produces a message about [newContentPackage] being set to the INDEXING state. */
    override fun invoke(): String {
        // For example, an id of 12 gives "[12] add -> set state INDEXING".
        return "[${newContentPackage.id}] add -> set state INDEXING"
    }
}
