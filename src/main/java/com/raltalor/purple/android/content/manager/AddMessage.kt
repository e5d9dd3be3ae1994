package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message that a new
 * [newContentPackage] is being added.
 */
internal class AddMessage(private val newContentPackage: ContentPackage) : () -> String {

    /** Produce a message about [newContentPackage] being added. */
    override fun invoke(): String {
        // Wraps the id in brackets as the other add-step messages do; an id of 7 gives "[7] add".
        return "[${newContentPackage.id}] add"
    }
}
