package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message that the
 * updating of a [newContentPackage] is starting.
 */
internal class UpdateMessage(private val newContentPackage: ContentPackage) : () -> String {

    /** Produces a message about updating [newContentPackage]. */
    override fun invoke(): String {
        // For example, an id of 3 gives "[3] update", the same form as "[3] add".
        return "[${newContentPackage.id}] update"
    }
}
