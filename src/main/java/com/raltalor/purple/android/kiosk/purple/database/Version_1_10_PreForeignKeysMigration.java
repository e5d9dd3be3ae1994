/*
 * Room migration that jumps straight from schema 1 to 10 by discarding the stored rows and
 * rebuilding the base tables with BaseMigration's createTables.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Version_1_10_PreForeignKeysMigration extends BaseMigration {
    public static final Version_1_10_PreForeignKeysMigration INSTANCE = new Version_1_10_PreForeignKeysMigration();

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Drops every table, dependent ones first, then creates them all again.
        database.execSQL(BaseMigration.Companion.dropTableStatement("thumbnails"));
        database.execSQL(BaseMigration.Companion.dropTableStatement("properties"));
        database.execSQL(BaseMigration.Companion.dropTableStatement("content_bundles"));
        database.execSQL(BaseMigration.Companion.dropTableStatement("assets"));
        database.execSQL(BaseMigration.Companion.dropTableStatement("promo_contents"));
        database.execSQL(BaseMigration.Companion.dropTableStatement("subscriptions"));
        database.execSQL(BaseMigration.Companion.dropTableStatement("preview_issues"));
        database.execSQL(BaseMigration.Companion.dropTableStatement("issues"));
        // publications goes last because the other dropped tables reference it. toc_settings is
        // not in this list, so an existing toc_settings table keeps its rows, since createTables
        // skips tables that already exist.
        database.execSQL(BaseMigration.Companion.dropTableStatement("publications"));
        BaseMigration.Companion.createTables(database);
    }

    private Version_1_10_PreForeignKeysMigration() {
        super(1, 10);
    }
}
