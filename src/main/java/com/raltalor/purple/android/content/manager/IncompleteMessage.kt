package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message that a
 * [ContentPackage] is set to the INCOMPLETE state.
 */
internal class IncompleteMessage(private val contentPackage: ContentPackage) : () -> String {

    /** Produces a message about [contentPackage] being set to the INCOMPLETE state. */
    override fun invoke(): String {
        // Shares the "[id] add -> ..." prefix with the indexing and inserted messages, so one
        // package's lines line up.
        return "[${contentPackage.id}] add -> set state INCOMPLETE"
    }
}
