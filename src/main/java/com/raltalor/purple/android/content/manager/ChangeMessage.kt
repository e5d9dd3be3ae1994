package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.StorageManager.StorageChange

/**
 * A lambda function which returns a string containing a message
 * about a storage [change].
 */
internal class ChangeMessage(private val change: StorageChange) : () -> String {

    /** Produce a message about the storage [change]. */
    override fun invoke(): String {
        // Builds the string only when invoked, using the change's own toString.
        return "Change: $change"
    }
}
