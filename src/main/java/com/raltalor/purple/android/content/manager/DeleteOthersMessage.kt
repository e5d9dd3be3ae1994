package com.raltalor.purple.android.content.manager

/**
 * A lambda function which returns a string containing a message about
 * deleting other versions of a content package for a [packageName].
 */
internal class DeleteOthersMessage(private val packageName: String) : () -> String {

    /** Produce a message about deleting all other versions of the [packageName]. */
    override fun invoke(): String {
        // Shows only the package name, not which versions are removed.
        return "Deleting other versions for $packageName"
    }
}
