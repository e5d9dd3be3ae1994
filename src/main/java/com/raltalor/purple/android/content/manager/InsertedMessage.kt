package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message that
 * a [ContentPackage] has been inserted.
 */
internal class InsertedMessage(private val newContentPackage: ContentPackage) : () -> String {

    /**
     * Produces a message that [newContentPackage] was inserted.
     */
    override fun invoke(): String {
        // Ends the "[id] add" sequence of messages that the add, indexing and incomplete messages
        // also use.
        return "[${newContentPackage.id}] add -> inserted"
    }
}
