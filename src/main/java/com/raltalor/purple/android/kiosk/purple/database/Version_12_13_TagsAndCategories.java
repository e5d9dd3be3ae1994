/*
 * Room migration from schema 12 to 13 that adds tags and categories. It adds tags and categories
 * text columns to issues and creates a categories table that can form a tree. It then adds a
 * category_id column to properties that points at categories, and swaps the unique properties
 * index for one that also covers category_id.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Version_12_13_TagsAndCategories extends BaseMigration {
    public static final Version_12_13_TagsAndCategories INSTANCE = new Version_12_13_TagsAndCategories();

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", new Object[]{"issues", "tags"}));
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", new Object[]{"issues", "categories"}));
        // parent_id refers back to categories itself, so deleting a category also deletes its
        // child categories.
        database.execSQL("CREATE TABLE IF NOT EXISTS categories (\n    `id` TEXT NOT NULL, \n    `name` TEXT, \n    `thumbnail_url` TEXT, \n    `parent_id` TEXT, \n    PRIMARY KEY(`id`), \n    FOREIGN KEY(`parent_id`) REFERENCES `categories`(`id`) ON DELETE CASCADE \n);");
        database.execSQL("CREATE INDEX `index_categories_parent_id` ON `categories` (`parent_id`)");
        database.execSQL(String.format("ALTER TABLE `%s` ADD COLUMN `%s` VARCHAR REFERENCES `%s`(`%s`) ON DELETE CASCADE;", new Object[]{"properties", "category_id", "categories", "id"}));
        // The old three-column unique index is dropped first. Otherwise it would still reject
        // properties that differ only in category_id after the four-column index is added.
        database.execSQL("DROP INDEX `index_properties_issue_id_publication_id_subscription_id`");
        database.execSQL("CREATE UNIQUE INDEX `index_properties_issue_id_publication_id_subscription_id_category_id` ON `properties` (`issue_id`, `publication_id`, `subscription_id`, `category_id`)");
        database.execSQL("CREATE INDEX `index_properties_category_id` ON `properties` (`category_id`)");
    }

    /**
     * Private, so Room gets the migration only through INSTANCE.
     */
    private Version_12_13_TagsAndCategories() {
        super(12, 13);
    }
}
