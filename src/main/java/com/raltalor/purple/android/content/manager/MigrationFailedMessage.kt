package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage

/**
 * Log message indicating a migration was not successful.
 */
internal class MigrationFailedMessage(
    private val storage: Storage,
    private val exception: Exception
) : () -> String {

    /**
     * Only the exception message is included, not its stack trace. A null message prints as
     * "null".
     */
    override fun invoke() = "Could not migrate storage path $storage: ${exception.message}"
}
