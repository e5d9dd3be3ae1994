/*
 * Concrete Room database for the single `bookmarks` table. It builds an open helper whose delegate
 * creates, drops and validates that table and runs user callbacks, and it serves one lazily
 * created DAO. In onOpen, the open database is stored and the invalidation tracker is started
 * before any callback sees it. clearAllTables wipes every row inside one transaction.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BookmarkDatabase_Impl extends BookmarkDatabase {
    /**
     * Cached DAO. It is volatile so that threads taking the unlocked fast path in bookmarkDao see
     * the instance published under the lock fully.
     */
    private volatile BookmarkDao bookmarkDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate gets schema version 25 and, after it, two hash strings that Room checks
        // against the stored schema on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(25){

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The NOT NULL columns here (page, legacy and sharingEnabled) must match the
                // notNull flags in validateMigration, or validation after a migration fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `content_id` TEXT, `content_name` TEXT, `section` TEXT, `title` TEXT, `page` INTEGER NOT NULL, `page_label` TEXT, `note` TEXT, `thumbnail_path` TEXT, `presenter` TEXT, `state` BLOB, `created` INTEGER, `legacy` INTEGER NOT NULL, `pageId` TEXT, `pageAlias` TEXT, `sharingEnabled` INTEGER NOT NULL, `sharingText` TEXT, `sharingUrl` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The bookkeeping row stores the identity hash, the same string as the first hash
                // passed to the delegate below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e2fc90165e92b5ae5748b40eaceb57fb')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only `bookmarks` is dropped; room_master_table stays in place.
                db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; ++i) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored first, then the invalidation tracker is initialised on
                // it, and only then are callbacks told, so they see a fully set-up instance.
                mDatabase = db;
                BookmarkDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; ++i) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Builds the schema the code expects so it can be compared with the table read
                // from disk after migration; the capacity of 18 is the column count.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<String, TableInfo.Column>(18);
                // Column arguments are name, type, not-null flag and primary-key position. id is
                // the only key column (position 1), and every other column uses 0.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                hashMap.put("content_id", new TableInfo.Column("content_id", "TEXT", false, 0));
                hashMap.put("content_name", new TableInfo.Column("content_name", "TEXT", false, 0));
                hashMap.put("section", new TableInfo.Column("section", "TEXT", false, 0));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                hashMap.put("page", new TableInfo.Column("page", "INTEGER", true, 0));
                hashMap.put("page_label", new TableInfo.Column("page_label", "TEXT", false, 0));
                hashMap.put("note", new TableInfo.Column("note", "TEXT", false, 0));
                hashMap.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0));
                hashMap.put("presenter", new TableInfo.Column("presenter", "TEXT", false, 0));
                hashMap.put("state", new TableInfo.Column("state", "BLOB", false, 0));
                hashMap.put("created", new TableInfo.Column("created", "INTEGER", false, 0));
                hashMap.put("legacy", new TableInfo.Column("legacy", "INTEGER", true, 0));
                hashMap.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0));
                hashMap.put("pageAlias", new TableInfo.Column("pageAlias", "TEXT", false, 0));
                hashMap.put("sharingEnabled", new TableInfo.Column("sharingEnabled", "INTEGER", true, 0));
                hashMap.put("sharingText", new TableInfo.Column("sharingText", "TEXT", false, 0));
                hashMap.put("sharingUrl", new TableInfo.Column("sharingUrl", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
                TableInfo expected = new TableInfo("bookmarks", hashMap, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "bookmarks");
                // For example, if a migration recreated `bookmarks` without NOT NULL on page,
                // found reports page with notNull false. The tables then differ, and opening stops
                // with this exception listing both schemas.
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle bookmarks(com.raltalor.purple.android.app.purple.bookmarks.PurpleBookmark).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "e2fc90165e92b5ae5748b40eaceb57fb", "517f3d32fcaf1eea51f0decaed4524d0");
        SupportSQLiteOpenHelper.Configuration sqliteConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfiguration);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete below runs synchronously.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // If the delete throws, setTransactionSuccessful is skipped, and endTransaction in finally
        // rolls the delete back.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `bookmarks`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<String, Set<String>>(0);
        // Only `bookmarks` is tracked; the two empty maps mean no shadow tables and no views.
        return new InvalidationTracker(this, hashMap, hashMap2, "bookmarks");
    }

    @Override
    public BookmarkDao bookmarkDao() {
        // Double-checked lazy creation: the unlocked read serves the common case, and the second
        // check under the lock stops two threads from each creating a DAO.
        if (bookmarkDao != null) {
            return bookmarkDao;
        }
        BookmarkDatabase_Impl bookmarkDatabase_Impl = this;
        synchronized (bookmarkDatabase_Impl) {
            if (bookmarkDao == null) {
                bookmarkDao = new RoomBookmarkDao(this);
            }
            return bookmarkDao;
        }
    }

}
