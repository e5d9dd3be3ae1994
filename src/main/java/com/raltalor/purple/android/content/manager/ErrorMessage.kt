package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message about
 * an [exception] that occurred while adding a [ContentPackage].
 */
internal class ErrorMessage(
    private val newContentPackage: ContentPackage,
    private val exception: Exception
) : () -> String {

    /** Produces a message about the [exception] while adding [newContentPackage]. */
    override fun invoke(): String {
        // Includes only the exception message, without its type or stack trace; a null message
        // prints as "null".
        return "[${newContentPackage.id}] Error adding package: ${exception.message}"
    }
}
