/*
 * Moves the schema from version 9 to 10 by rebuilding the thumbnails table with a new
 * publication_id column and foreign keys to issues and publications. It renames the old table,
 * creates the new one, copies id, kind, url and issue_id across, then drops the old copy. Any
 * SQLException is logged and rethrown wrapped in a RuntimeException, and foreign key enforcement
 * is switched back on in the finally block whether or not a step failed.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import android.database.SQLException;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Version_9_10_ThumbnailDisplayDataMigration extends BaseMigration {

    public static final Version_9_10_ThumbnailDisplayDataMigration INSTANCE =
            new Version_9_10_ThumbnailDisplayDataMigration();

    private Version_9_10_ThumbnailDisplayDataMigration() {
        super(9, 10);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        try {
            database.execSQL("PRAGMA foreign_keys=OFF;");
            database.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", "thumbnails", "thumbnails_old"));
            database.execSQL("CREATE TABLE IF NOT EXISTS thumbnails\n" +
                    "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    kind TEXT,\n" +
                        "    url TEXT,\n" +
                        "    issue_id TEXT,\n" +
                        "    publication_id TEXT,\n" +
                        "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");");
            // Copied rows get publication_id NULL, since the old table's columns are not listed
            // for it.
            database.execSQL("INSERT INTO thumbnails(`id`, `kind`, `url`, `issue_id`)" +
                    " SELECT `id`, `kind`, `url`, `issue_id` FROM thumbnails_old;");

            database.execSQL(Companion.dropTableStatement("thumbnails_old"));
        } catch (SQLException e) {
            Companion.getLogger().error(e, new ThumbnailMigrationErrorMessage(e));
            throw new RuntimeException(e);
        } finally {
            database.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
}
