package com.raltalor.purple.android.app.purple.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 11 → 12 of `bookmarks.db`. What this version changed is not in the code (only the tables that
 * [BookmarkStateMigration] reads at 20 and the schema Room creates at 25 are), so the step leaves the tables as they
 * are; [Migration24To25] brings the table `bookmarks` into the version-25 schema from whatever columns it finds.
 */
object Migration11To12 : Migration(11, 12) {
    /**
     * Runs no SQL. Without a migration for this step, Room cannot open a version-11 file unless it
     * may drop the data.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
    }
}
