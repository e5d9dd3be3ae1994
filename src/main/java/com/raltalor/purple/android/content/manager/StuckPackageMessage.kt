package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

/**
 * A lambda function which returns a string containing a message that a
 * stuck package is being deleted.
 */
internal class StuckPackageMessage(private val contentPackage: ContentPackage) : () -> String {

    /** Produce the message about the stuck [contentPackage]. */
    override fun invoke(): String {
        // Unlike the "[id] ..." messages, the id comes last here, after the INDEXING phase name.
        return "Deleting package stuck in INDEXING phase: ${contentPackage.id}"
    }
}
