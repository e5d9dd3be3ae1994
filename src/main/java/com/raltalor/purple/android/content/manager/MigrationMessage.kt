package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage

/**
 * A lambda function which returns a string containing a message that
 * there is a `packages.json` file in a [storage] and that a migration will be done.
 */
internal class MigrationMessage(private val storage: Storage) : () -> String {

    /** Produce a message about acting upon a `packages.json` file within the [storage]. */
    override fun invoke(): String {
        // Only reports the migration; it neither checks for packages.json nor performs the
        // migration.
        return "packages.json exists in $storage - doing migration"
    }
}
