package com.raltalor.purple.android.kiosk.purple.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Version_1_10_PreForeignKeysMigration extends BaseMigration {
    public static final Version_1_10_PreForeignKeysMigration instance = new Version_1_10_PreForeignKeysMigration();

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Drops every table, dependent ones first, then creates them all again.
        database.c(BaseMigration.Companion.dropTableStatement("thumbnails"));
        database.c(BaseMigration.Companion.dropTableStatement("properties"));
        database.c(BaseMigration.Companion.dropTableStatement("content_bundles"));
        database.c(BaseMigration.Companion.dropTableStatement("assets"));
        database.c(BaseMigration.Companion.dropTableStatement("promo_contents"));
        database.c(BaseMigration.Companion.dropTableStatement("subscriptions"));
        database.c(BaseMigration.Companion.dropTableStatement("preview_issues"));
        database.c(BaseMigration.Companion.dropTableStatement("issues"));
        database.c(BaseMigration.Companion.dropTableStatement("publications"));
        BaseMigration.Companion.createTables(database);
    }

    private Version_1_10_PreForeignKeysMigration() {
        super(1, 10);
    }
}
