/*
 * Room migration from schema 14 to 15 that removes the filtered_by_tags column from issues,
 * preview_issues and promo_contents. Each removal goes through DatabaseMigration's alterTable
 * builder.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import android.database.SQLException;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Version_14_15_RemoveFields extends BaseMigration {
    public static final Version_14_15_RemoveFields INSTANCE = new Version_14_15_RemoveFields();

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Foreign key enforcement is off while the columns are removed.
        try {
            database.execSQL("PRAGMA foreign_keys=OFF;");
            DatabaseMigration.Companion.alterTable("issues").removeColumn("filtered_by_tags").execute(database);
            DatabaseMigration.Companion.alterTable("preview_issues").removeColumn("filtered_by_tags").execute(database);
            DatabaseMigration.Companion.alterTable("promo_contents").removeColumn("filtered_by_tags").execute(database);
        } catch (SQLException exception) {
            // The SQLException is logged, then rethrown as an unchecked exception, so the
            // migration fails instead of leaving a half-migrated schema unreported.
            BaseMigration.Companion.getLogger().error(exception, () -> "Error: " + exception.getMessage());
            throw new RuntimeException(exception);
        } finally {
            // Runs in finally, so enforcement is turned back on whether the removals succeed or
            // throw.
            database.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    private Version_14_15_RemoveFields() {
        super(14, 15);
    }
}
