package com.raltalor.purple.android.app.purple.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 24 → 25 of `bookmarks.db`: rebuilds the table `bookmarks` in the schema Room creates at version 25
 * (`BookmarkDatabase_Impl`), keeping the rows and every column of that schema the old table has. Columns the old table
 * lacks (from the fields `created`, `legacy`, `pageId`, `pageAlias` and `sharing*` that came after the version-21 table
 * of [BookmarkStateMigration]) start empty, the NOT NULL ones as 0.
 */
object Migration24To25 : Migration(24, 25) {
    private val COLUMNS = listOf(
        "id", "content_id", "content_name", "section", "title", "page", "page_label", "note", "thumbnail_path",
        "presenter", "state", "created", "legacy", "pageId", "pageAlias", "sharingEnabled", "sharingText", "sharingUrl"
    )
    private val NOT_NULL = setOf("page", "legacy", "sharingEnabled")

    override fun migrate(database: SupportSQLiteDatabase) {
        val existing = TableInfo.read(database, "bookmarks").columns.keys
        // A column the old table lacks is left out, so it gets NULL or a new id, except the NOT
        // NULL ones, which get 0. E.g. old columns id, title, page copy as `id`, `title`,
        // coalesce(`page`, 0), 0, 0 into id, title, page, legacy, sharingEnabled.
        val kept = COLUMNS.filter { it in existing || it in NOT_NULL }
        database.execSQL("CREATE TABLE `bookmarks_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `content_id` TEXT, `content_name` TEXT, `section` TEXT, `title` TEXT, `page` INTEGER NOT NULL, `page_label` TEXT, `note` TEXT, `thumbnail_path` TEXT, `presenter` TEXT, `state` BLOB, `created` INTEGER, `legacy` INTEGER NOT NULL, `pageId` TEXT, `pageAlias` TEXT, `sharingEnabled` INTEGER NOT NULL, `sharingText` TEXT, `sharingUrl` TEXT)")
        database.execSQL(
            "INSERT INTO `bookmarks_new` (" + kept.joinToString { "`$it`" } + ") SELECT " +
                kept.joinToString { if (it !in existing) "0" else if (it in NOT_NULL) "coalesce(`$it`, 0)" else "`$it`" } + " FROM `bookmarks`"
        )
        // Drop before rename: the new table can take the name only once the old one is gone.
        database.execSQL("DROP TABLE `bookmarks`")
        database.execSQL("ALTER TABLE `bookmarks_new` RENAME TO `bookmarks`")
    }
}
