/*
 * Moves the schema from version 5 to 6 for five tables, adding sort_index to each and then copying
 * each row's `index` value into it. All five ALTERs run before any UPDATE, and each table must
 * already hold an `index` column or its UPDATE fails.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Adds a `sort_index` column and sets its values to be equal to `index`.
 */
public final class Version_5_6_IndicesMigration extends BaseMigration {

    /**
     * The single shared instance; the private constructor keeps it the only one.
     */
    public static final Version_5_6_IndicesMigration INSTANCE = new Version_5_6_IndicesMigration();

    private static final String SORT_INDEX = "sort_index";

    private Version_5_6_IndicesMigration() {
        super(5, 6);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "issues", SORT_INDEX));
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "preview_issues", SORT_INDEX));
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "promo_contents", SORT_INDEX));
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "subscriptions", SORT_INDEX));
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "publications", SORT_INDEX));
        // Backticks quote index, a SQL keyword, so it is read as a column name; a row with index 3
        // gets sort_index 3.
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "issues", SORT_INDEX));
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "preview_issues", SORT_INDEX));
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "promo_contents", SORT_INDEX));
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "subscriptions", SORT_INDEX));
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "publications", SORT_INDEX));
    }

}
