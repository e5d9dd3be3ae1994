package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message
 * that a new [ContentPackage] has been added.
 */
internal class PackageAddedMessage(private val newContentPackage: ContentPackage) : () -> String {

    /** Produce a message about the new [ContentPackage] being added. */
    override fun invoke(): String {
        // Prints the whole package through toString, unlike the shorter id-prefixed add messages.
        return "Content package added: $newContentPackage"
    }
}
