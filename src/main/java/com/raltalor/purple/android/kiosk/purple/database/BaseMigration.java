/*
 * Holds the schema helpers shared by the Room migrations in this package. Subclasses pass their
 * start and end schema versions to Room's Migration through the constructor, then call the static
 * Companion from their migrate methods. The Companion does three jobs: it gives a KLogging logger,
 * it creates the ten base kiosk tables, and it builds DROP TABLE statements.
 * Version_1_10_PreForeignKeysMigration drops tables with these statements and then calls
 * createTables to rebuild them.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.Locale;

import mu.KLogging;

public abstract class BaseMigration extends Migration {
    /**
     * One shared static instance of the nested helper. Subclasses reach the table helpers and the
     * inherited logger through it; Version_14_15_RemoveFields, for example, logs through
     * getLogger().
     */
    public static final Companion Companion = new Companion();

    public static final class Companion extends KLogging {
        private Companion() {
        }

        /**
         * Creates the ten base tables, with each parent table created before the tables whose
         * foreign keys point at it. IF NOT EXISTS makes each statement do nothing when the table
         * is already there, so an existing table keeps its old columns and rows. The foreign keys
         * are DEFERRABLE INITIALLY DEFERRED, so SQLite checks them when the transaction commits
         * rather than after each statement, if enforcement is on.
         */
        public final void createTables(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS publications\n(\n    id TEXT PRIMARY KEY,\n    sort_index INTEGER,\n    version INTEGER,\n    current_issue_id TEXT,\n    print_subscription_enabled INTEGER,\n    free_consumable INTEGER,\n    free_consumption_days INTEGER,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT\n);");
            // ON DELETE CASCADE means deleting a publication also deletes its issues. Through the
            // issues, it then deletes their preview issues, assets, content bundles, properties
            // and thumbnails.
            database.execSQL("CREATE TABLE IF NOT EXISTS issues\n(\n    id TEXT PRIMARY KEY,\n    external_id TEXT,\n    paid INTEGER,\n    locked INTEGER,\n    publication_id TEXT,\n    sort_index INTEGER,\n    version INTEGER,\n    coming_soon INTEGER,\n    content_length INTEGER,\n    publication_date INTEGER,\n    number_of_pages INTEGER,\n    filtered_by_tags INTEGER,\n    product_id TEXT,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT,\n    alias TEXT,\n    forceContentPageShareEnabled INTEGER,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);");
            database.execSQL("CREATE TABLE IF NOT EXISTS preview_issues\n(\n    id TEXT PRIMARY KEY,\n    sort_index INTEGER,\n    version INTEGER,\n    coming_soon INTEGER,\n    content_length INTEGER,\n    publication_date INTEGER,\n    number_of_pages INTEGER,\n    filtered_by_tags INTEGER,\n    product_id TEXT,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT,\n    issue_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);");
            database.execSQL("CREATE TABLE IF NOT EXISTS subscriptions\n(\n    id TEXT PRIMARY KEY,\n    unlocks_all_content_during_period INTEGER,\n    hidden INTEGER,\n    sort_index INTEGER,\n    period TEXT,\n    publication_id TEXT,\n    product_id TEXT,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);");
            database.execSQL("CREATE TABLE IF NOT EXISTS promo_contents\n(\n    id TEXT PRIMARY KEY,\n    sort_index INTEGER,\n    version INTEGER,\n    coming_soon INTEGER,\n    content_length INTEGER,\n    publication_date INTEGER,\n    number_of_pages INTEGER,\n    filtered_by_tags INTEGER,\n    product_id TEXT,\n    display_description TEXT,\n    display_name TEXT,\n    name TEXT,\n    locale TEXT,\n    thumbnail_url TEXT\n);");
            // An asset row can point at an issue, a preview issue or a promo content. None of the
            // three columns is NOT NULL, so any of them may stay empty.
            database.execSQL("CREATE TABLE IF NOT EXISTS assets\n(\n    id TEXT PRIMARY KEY,\n    version INTEGER,\n    url TEXT,\n    content_length INTEGER,\n    issue_id TEXT,\n    preview_issue_id TEXT,\n    promo_content_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (preview_issue_id) REFERENCES preview_issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (promo_content_id) REFERENCES promo_contents(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);");
            database.execSQL("CREATE TABLE IF NOT EXISTS content_bundles\n(\n    id TEXT PRIMARY KEY,\n    version INTEGER,\n    url TEXT,\n    content_length INTEGER,\n    issue_id TEXT,\n    preview_issue_id TEXT,\n    promo_content_id TEXT,\n    number_of_pages INTEGER,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (preview_issue_id) REFERENCES preview_issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (promo_content_id) REFERENCES promo_contents(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);");
            database.execSQL("CREATE TABLE IF NOT EXISTS properties\n(\n    id TEXT PRIMARY KEY,\n    name TEXT,\n    value TEXT,\n    issue_id TEXT,\n    publication_id TEXT,\n    subscription_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (subscription_id) REFERENCES subscriptions(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);");
            database.execSQL("CREATE TABLE IF NOT EXISTS thumbnails\n(\n    id TEXT PRIMARY KEY,\n    kind TEXT,\n    url TEXT,\n    issue_id TEXT,\n    publication_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);");
            // The primary key here is publication_id, so each publication has at most one
            // table-of-contents settings row.
            database.execSQL("CREATE TABLE IF NOT EXISTS toc_settings\n(\n    publication_id TEXT PRIMARY KEY,\n    page_labels_enabled INTEGER,\n    style TEXT,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);");
        }

        /**
         * Builds the statement with a fixed English locale, so the result does not depend on the
         * device locale. For example, "thumbnails" gives "DROP TABLE IF EXISTS thumbnails". IF
         * EXISTS keeps the statement from failing when the table is absent. The name is inserted
         * unquoted.
         */
        public final String dropTableStatement(String tableName) {
            Locale locale = Locale.ENGLISH;
            String format = String.format(locale, "DROP TABLE IF EXISTS %s", Arrays.copyOf(new Object[]{tableName}, 1));
            return format;
        }
    }

    /**
     * Room uses these two numbers to pick this migration when it moves the stored schema from
     * startVersion to endVersion.
     */
    public BaseMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
