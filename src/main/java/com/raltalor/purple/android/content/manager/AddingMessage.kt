package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message
 * noting that a [newContentPackage] will be added.
 */
internal class AddingMessage(private val newContentPackage: ContentPackage) : () -> String {

    /** Produce a message about adding [newContentPackage]. */
    override operator fun invoke(): String {
        // Uses the package's own toString rather than only its id, so the text depends on that
        // output.
        return "Adding $newContentPackage"
    }
}
