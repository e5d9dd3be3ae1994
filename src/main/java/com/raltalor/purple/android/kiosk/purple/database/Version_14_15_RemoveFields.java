package com.raltalor.purple.android.kiosk.purple.database;

import android.database.SQLException;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Version_14_15_RemoveFields extends BaseMigration {
    public static final Version_14_15_RemoveFields instance = new Version_14_15_RemoveFields();

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Foreign key enforcement is off while the columns are removed.
        try {
            database.c("PRAGMA foreign_keys=OFF;");
            RemoveColumn.Companion.forTable("issues").removeColumn("filtered_by_tags").execute(database);
            RemoveColumn.Companion.forTable("preview_issues").removeColumn("filtered_by_tags").execute(database);
            RemoveColumn.Companion.forTable("promo_contents").removeColumn("filtered_by_tags").execute(database);
        } catch (SQLException exception) {
            BaseMigration.Companion.b().a(exception, () -> "Error: " + exception.getMessage());
            throw new RuntimeException(exception);
        } finally {
            database.c("PRAGMA foreign_keys=ON;");
        }
    }

    private Version_14_15_RemoveFields() {
        super(14, 15);
    }
}
