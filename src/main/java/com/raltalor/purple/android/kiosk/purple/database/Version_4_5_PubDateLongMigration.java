/*
 * Moves the schema from version 4 to 5. All three ALTERs run before the UPDATEs that write the new
 * column, and the stored value is epoch milliseconds rather than the text date.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Adds a publication_date INTEGER column to issues, preview_issues
 * and promo_contents tables and populates the column with values
 * from pub_date column.
 */
public final class Version_4_5_PubDateLongMigration extends BaseMigration {

    /**
     * The single shared instance; the private constructor keeps it the only one.
     */
    public static final Version_4_5_PubDateLongMigration INSTANCE = new Version_4_5_PubDateLongMigration();

    private static final String PUBLICATION_DATE = "publication_date";

    private Version_4_5_PubDateLongMigration() {
        // Passes the start and end schema versions this migration bridges.
        super(4, 5);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "issues", PUBLICATION_DATE));
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "preview_issues", PUBLICATION_DATE));
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "promo_contents", PUBLICATION_DATE));

        // strftime('%s', ...) yields whole seconds since the Unix epoch, so multiplying by 1000
        // gives milliseconds; %% escapes String.format so SQL receives a single %. The correlated
        // subquery matches each row to itself by id. Example: pub_date '1970-01-02' gives 86400
        // seconds, stored as 86400000. A pub_date strftime cannot parse yields NULL.
        database.execSQL(String.format(
                "UPDATE %1$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1$s AS i WHERE %1$s.id = i.id)",
                "issues"
        ));
        database.execSQL(String.format(
                "UPDATE %1$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1$s AS i WHERE %1$s.id = i.id)",
                "preview_issues"
        ));
        database.execSQL(String.format(
                "UPDATE %1$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1$s AS i WHERE %1$s.id = i.id)",
                "promo_contents"
        ));
    }
}
