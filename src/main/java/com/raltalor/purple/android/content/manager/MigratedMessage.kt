package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage

/**
 * Log message indicating a migration was successful.
 */
internal class MigratedMessage(private val storage: Storage) : () -> String {

    /**
     * The storage appears through its toString. The text is produced only when this function is
     * invoked.
     */
    override fun invoke() = "Successfully migrated all issues in $storage - renaming old packages.json"
}
