/*
 * Defines the SQLite schema behind KioskDatabase for Room: eleven content tables linked by
 * cascading foreign keys, plus Room's own room_master_table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates that schema, and passes it to
 * the SupportSQLiteOpenHelper factory from the configuration. Each open turns on foreign-key
 * enforcement for the connection and starts the invalidation tracker, which watches the same
 * eleven tables named in createInvalidationTracker. clearAllTables empties all eleven tables in
 * one transaction, then checkpoints and compacts the file, and getKioskDao lazily builds a single
 * data-access object over this database.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete KioskDatabase for schema version 16. The table definitions in createAllTables, the
 * expected shapes in validateMigration and the table list in createInvalidationTracker describe
 * the same eleven tables, so a schema change has to touch all three or opening or migrating the
 * database will fail.
 */
public final class KioskDatabase_Impl extends KioskDatabase {
  /**
   * Cached data-access object, created at most once by getKioskDao. It is volatile so that a
   * thread reading it without the lock sees either null or a fully constructed object, never a
   * half-built one.
   */
  private volatile CategoryDataSource kioskDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 16, which RoomOpenHelper compares with the file's
    // stored version to choose between creating, migrating or just opening. The two strings passed
    // after the delegate are the identity hashes that RoomOpenHelper checks against the value kept
    // in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column except id is nullable, so an asset may belong to an issue, a preview issue,
        // a promo content, or none of these. SQLite accepts a reference to issues before that
        // table exists, because foreign-key targets are resolved when rows change, not at CREATE
        // time. Each reference cascades on delete, so deleting the parent row also deletes its
        // assets, but only while foreign keys are enabled, which onOpen does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `assets` (`version` INTEGER, `url` TEXT, `content_length` INTEGER, `issue_id` TEXT, `preview_issue_id` TEXT, `promo_content_id` TEXT, `id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`preview_issue_id`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`promo_content_id`) REFERENCES `promo_contents`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // SQLite treats NULLs as distinct in a unique index. Two rows with ('i1', NULL, NULL)
        // therefore do not conflict, and the index rejects a duplicate only when all three columns
        // hold the same non-null values.
        _db.execSQL("CREATE UNIQUE INDEX `index_assets_issue_id_preview_issue_id_promo_content_id` ON `assets` (`issue_id`, `preview_issue_id`, `promo_content_id`)");
        // These single-column indexes on the foreign-key columns let a cascading delete from a
        // parent find child rows without scanning the table. Plain CREATE INDEX, with no IF NOT
        // EXISTS, expects a file where these indexes do not exist yet.
        _db.execSQL("CREATE  INDEX `index_assets_issue_id` ON `assets` (`issue_id`)");
        _db.execSQL("CREATE  INDEX `index_assets_preview_issue_id` ON `assets` (`preview_issue_id`)");
        _db.execSQL("CREATE  INDEX `index_assets_promo_content_id` ON `assets` (`promo_content_id`)");
        // Only id is NOT NULL, so every other field, including paid, locked and the two share
        // flags stored as INTEGER, may be absent. Deleting a publication removes its issues, and
        // the cascade then continues into every table that references issues.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, `version` INTEGER, `coming_soon` INTEGER, `content_length` INTEGER, `publication_date` INTEGER, `number_of_pages` INTEGER, `id` TEXT NOT NULL, `external_id` TEXT, `paid` INTEGER, `locked` INTEGER, `publication_id` TEXT, `alias` TEXT, `forceContentPageShareEnabled` INTEGER, `content_share_icon_disabled` INTEGER, `tags` TEXT, `categories` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_issues_publication_id` ON `issues` (`publication_id`)");
        // Has the same columns and references as assets plus number_of_pages, so the same cascade
        // and NULL rules apply.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content_bundles` (`version` INTEGER, `url` TEXT, `content_length` INTEGER, `issue_id` TEXT, `preview_issue_id` TEXT, `promo_content_id` TEXT, `id` TEXT NOT NULL, `number_of_pages` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`preview_issue_id`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`promo_content_id`) REFERENCES `promo_contents`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // As with assets, a bundle with any NULL among these three columns never collides with
        // another row through this index.
        _db.execSQL("CREATE UNIQUE INDEX `index_content_bundles_issue_id_preview_issue_id_promo_content_id` ON `content_bundles` (`issue_id`, `preview_issue_id`, `promo_content_id`)");
        _db.execSQL("CREATE  INDEX `index_content_bundles_issue_id` ON `content_bundles` (`issue_id`)");
        _db.execSQL("CREATE  INDEX `index_content_bundles_preview_issue_id` ON `content_bundles` (`preview_issue_id`)");
        _db.execSQL("CREATE  INDEX `index_content_bundles_promo_content_id` ON `content_bundles` (`promo_content_id`)");
        // Preview issues hang off issues, so cascades chain. Deleting issue 'i1' removes its
        // preview issues, and removing each preview issue in turn removes the assets and content
        // bundles that point at that preview issue.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `preview_issues` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, `version` INTEGER, `coming_soon` INTEGER, `content_length` INTEGER, `publication_date` INTEGER, `number_of_pages` INTEGER, `id` TEXT NOT NULL, `issue_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_preview_issues_issue_id` ON `preview_issues` (`issue_id`)");
        // Declares no foreign key, so a promo content row is never removed by a cascade, only by
        // an explicit delete, while its own assets and bundles cascade from it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `promo_contents` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, `version` INTEGER, `coming_soon` INTEGER, `content_length` INTEGER, `publication_date` INTEGER, `number_of_pages` INTEGER, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Each property can point at an issue, a publication, a subscription or a category, and
        // deleting any of those owners removes the property.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `properties` (`id` TEXT NOT NULL, `name` TEXT, `value` TEXT, `issue_id` TEXT, `publication_id` TEXT, `subscription_id` TEXT, `category_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subscription_id`) REFERENCES `subscriptions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_id`) REFERENCES `categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Uniqueness over the four owner columns only applies when all four are non-null. A
        // property attached to one owner has NULL in the other three, so the index never makes it
        // conflict with another row.
        _db.execSQL("CREATE UNIQUE INDEX `index_properties_issue_id_publication_id_subscription_id_category_id` ON `properties` (`issue_id`, `publication_id`, `subscription_id`, `category_id`)");
        _db.execSQL("CREATE  INDEX `index_properties_issue_id` ON `properties` (`issue_id`)");
        _db.execSQL("CREATE  INDEX `index_properties_publication_id` ON `properties` (`publication_id`)");
        _db.execSQL("CREATE  INDEX `index_properties_subscription_id` ON `properties` (`subscription_id`)");
        _db.execSQL("CREATE  INDEX `index_properties_category_id` ON `properties` (`category_id`)");
        // A root table with no foreign keys. hide_in_native_kiosk is its only NOT NULL column
        // outside the key, so every insert must supply it. current_issue_id is plain TEXT with no
        // declared reference, so SQLite does not check it against issues.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `publications` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `id` TEXT NOT NULL, `sort_index` INTEGER, `version` INTEGER, `current_issue_id` TEXT, `print_subscription_enabled` INTEGER, `free_consumable` INTEGER, `free_consumption_days` INTEGER, `hide_in_native_kiosk` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Deleting a publication removes its subscriptions, and through the properties table also
        // each property owned by those subscriptions.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `id` TEXT NOT NULL, `period` TEXT, `unlocks_all_content_during_period` INTEGER, `sort_index` INTEGER, `hidden` INTEGER, `publication_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_subscriptions_publication_id` ON `subscriptions` (`publication_id`)");
        // A thumbnail can be attached to an issue, a publication, or neither, and it goes away
        // with whichever owner it references.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `thumbnails` (`id` TEXT NOT NULL, `kind` TEXT, `url` TEXT, `issue_id` TEXT, `publication_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // With NULLs counted as distinct, this index only stops two thumbnails that carry the same
        // non-null issue_id and the same non-null publication_id.
        _db.execSQL("CREATE UNIQUE INDEX `index_thumbnails_issue_id_publication_id` ON `thumbnails` (`issue_id`, `publication_id`)");
        _db.execSQL("CREATE  INDEX `index_thumbnails_issue_id` ON `thumbnails` (`issue_id`)");
        _db.execSQL("CREATE  INDEX `index_thumbnails_publication_id` ON `thumbnails` (`publication_id`)");
        // publication_id is both the key and the reference, so each publication has at most one
        // TOC settings row, and that row is deleted with the publication.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `toc_settings` (`publication_id` TEXT NOT NULL, `page_labels_enabled` INTEGER, `style` TEXT, PRIMARY KEY(`publication_id`), FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // parent_id refers back to categories itself, so deleting a category cascades down its
        // whole subtree, and from each removed category into the properties that point at it. A
        // NULL parent_id marks a top-level category.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT, `thumbnail_url` TEXT, `parent_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`parent_id`) REFERENCES `categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_categories_parent_id` ON `categories` (`parent_id`)");
        // Room's bookkeeping table, separate from the content tables and never dropped by
        // dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under this fixed id that holds the identity hash.
        // The hash must equal the first string passed to RoomOpenHelper, or later opens will be
        // rejected.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e8ce6c1ee41fddda19f0f3ff35c90bb8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `assets`");
        _db.execSQL("DROP TABLE IF EXISTS `issues`");
        _db.execSQL("DROP TABLE IF EXISTS `content_bundles`");
        _db.execSQL("DROP TABLE IF EXISTS `preview_issues`");
        _db.execSQL("DROP TABLE IF EXISTS `promo_contents`");
        _db.execSQL("DROP TABLE IF EXISTS `properties`");
        _db.execSQL("DROP TABLE IF EXISTS `publications`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriptions`");
        _db.execSQL("DROP TABLE IF EXISTS `thumbnails`");
        _db.execSQL("DROP TABLE IF EXISTS `toc_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `categories`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (KioskDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = KioskDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            KioskDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection in the base class, which its other methods use from then on.
        KioskDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking on this connection for the tables named in
        // createInvalidationTracker.
        KioskDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (KioskDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = KioskDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            KioskDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity matches the column count of assets, which is seven.
        final HashMap<String, TableInfo.Column> _columnsAssets = new HashMap<String, TableInfo.Column>(7);
        // The arguments are column name, declared type, not-null flag and position in the primary
        // key. version is nullable and not part of the key, so its position is 0.
        _columnsAssets.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
        _columnsAssets.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsAssets.put("content_length", new TableInfo.Column("content_length", "INTEGER", false, 0));
        _columnsAssets.put("issue_id", new TableInfo.Column("issue_id", "TEXT", false, 0));
        _columnsAssets.put("preview_issue_id", new TableInfo.Column("preview_issue_id", "TEXT", false, 0));
        _columnsAssets.put("promo_content_id", new TableInfo.Column("promo_content_id", "TEXT", false, 0));
        // true and 1 match `id` TEXT NOT NULL as the only primary-key column. A composite key
        // would number its columns 1, 2 and so on.
        _columnsAssets.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssets = new HashSet<TableInfo.ForeignKey>(3);
        // The arguments are referenced table, ON DELETE action, ON UPDATE action, local columns
        // and referenced columns. "CASCADE" then "NO ACTION" mirrors the DDL clause ON UPDATE NO
        // ACTION ON DELETE CASCADE.
        _foreignKeysAssets.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issue_id"), Arrays.asList("id")));
        _foreignKeysAssets.add(new TableInfo.ForeignKey("preview_issues", "CASCADE", "NO ACTION", Arrays.asList("preview_issue_id"), Arrays.asList("id")));
        _foreignKeysAssets.add(new TableInfo.ForeignKey("promo_contents", "CASCADE", "NO ACTION", Arrays.asList("promo_content_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAssets = new HashSet<TableInfo.Index>(4);
        // The arguments are index name, unique flag and ordered column list. The unique flag and
        // the column order must match the created index exactly, or the comparison fails.
        _indicesAssets.add(new TableInfo.Index("index_assets_issue_id_preview_issue_id_promo_content_id", true, Arrays.asList("issue_id", "preview_issue_id", "promo_content_id")));
        _indicesAssets.add(new TableInfo.Index("index_assets_issue_id", false, Arrays.asList("issue_id")));
        _indicesAssets.add(new TableInfo.Index("index_assets_preview_issue_id", false, Arrays.asList("preview_issue_id")));
        _indicesAssets.add(new TableInfo.Index("index_assets_promo_content_id", false, Arrays.asList("promo_content_id")));
        final TableInfo _infoAssets = new TableInfo("assets", _columnsAssets, _foreignKeysAssets, _indicesAssets);
        // Reads the table's live columns, foreign keys and indexes from the open file.
        final TableInfo _existingAssets = TableInfo.read(_db, "assets");
        // Any difference in columns, foreign keys or indexes fails the check. The message prints
        // both shapes so the mismatched part can be found by comparing the Expected and Found
        // text.
        if (! _infoAssets.equals(_existingAssets)) {
          throw new IllegalStateException("Migration didn't properly handle assets(com.raltalor.purple.android.kiosk.purple.model.database.Asset).\n"
                  + " Expected:\n" + _infoAssets + "\n"
                  + " Found:\n" + _existingAssets);
        }
        final HashMap<String, TableInfo.Column> _columnsIssues = new HashMap<String, TableInfo.Column>(22);
        _columnsIssues.put("display_description", new TableInfo.Column("display_description", "TEXT", false, 0));
        _columnsIssues.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsIssues.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsIssues.put("locale", new TableInfo.Column("locale", "TEXT", false, 0));
        _columnsIssues.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        _columnsIssues.put("product_id", new TableInfo.Column("product_id", "TEXT", false, 0));
        _columnsIssues.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", false, 0));
        _columnsIssues.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
        _columnsIssues.put("coming_soon", new TableInfo.Column("coming_soon", "INTEGER", false, 0));
        _columnsIssues.put("content_length", new TableInfo.Column("content_length", "INTEGER", false, 0));
        _columnsIssues.put("publication_date", new TableInfo.Column("publication_date", "INTEGER", false, 0));
        _columnsIssues.put("number_of_pages", new TableInfo.Column("number_of_pages", "INTEGER", false, 0));
        // In issues, too, id is the only NOT NULL column and the sole key column. Every other
        // entry uses false and 0.
        _columnsIssues.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsIssues.put("external_id", new TableInfo.Column("external_id", "TEXT", false, 0));
        _columnsIssues.put("paid", new TableInfo.Column("paid", "INTEGER", false, 0));
        _columnsIssues.put("locked", new TableInfo.Column("locked", "INTEGER", false, 0));
        _columnsIssues.put("publication_id", new TableInfo.Column("publication_id", "TEXT", false, 0));
        _columnsIssues.put("alias", new TableInfo.Column("alias", "TEXT", false, 0));
        _columnsIssues.put("forceContentPageShareEnabled", new TableInfo.Column("forceContentPageShareEnabled", "INTEGER", false, 0));
        _columnsIssues.put("content_share_icon_disabled", new TableInfo.Column("content_share_icon_disabled", "INTEGER", false, 0));
        _columnsIssues.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsIssues.put("categories", new TableInfo.Column("categories", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIssues = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysIssues.add(new TableInfo.ForeignKey("publications", "CASCADE", "NO ACTION", Arrays.asList("publication_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesIssues = new HashSet<TableInfo.Index>(1);
        _indicesIssues.add(new TableInfo.Index("index_issues_publication_id", false, Arrays.asList("publication_id")));
        final TableInfo _infoIssues = new TableInfo("issues", _columnsIssues, _foreignKeysIssues, _indicesIssues);
        final TableInfo _existingIssues = TableInfo.read(_db, "issues");
        if (! _infoIssues.equals(_existingIssues)) {
          throw new IllegalStateException("Migration didn't properly handle issues(com.raltalor.purple.android.kiosk.purple.model.database.Issue).\n"
                  + " Expected:\n" + _infoIssues + "\n"
                  + " Found:\n" + _existingIssues);
        }
        // content_bundles expects eight columns: the seven of assets plus number_of_pages.
        final HashMap<String, TableInfo.Column> _columnsContentBundles = new HashMap<String, TableInfo.Column>(8);
        _columnsContentBundles.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
        _columnsContentBundles.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsContentBundles.put("content_length", new TableInfo.Column("content_length", "INTEGER", false, 0));
        _columnsContentBundles.put("issue_id", new TableInfo.Column("issue_id", "TEXT", false, 0));
        _columnsContentBundles.put("preview_issue_id", new TableInfo.Column("preview_issue_id", "TEXT", false, 0));
        _columnsContentBundles.put("promo_content_id", new TableInfo.Column("promo_content_id", "TEXT", false, 0));
        _columnsContentBundles.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsContentBundles.put("number_of_pages", new TableInfo.Column("number_of_pages", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentBundles = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysContentBundles.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issue_id"), Arrays.asList("id")));
        _foreignKeysContentBundles.add(new TableInfo.ForeignKey("preview_issues", "CASCADE", "NO ACTION", Arrays.asList("preview_issue_id"), Arrays.asList("id")));
        _foreignKeysContentBundles.add(new TableInfo.ForeignKey("promo_contents", "CASCADE", "NO ACTION", Arrays.asList("promo_content_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesContentBundles = new HashSet<TableInfo.Index>(4);
        _indicesContentBundles.add(new TableInfo.Index("index_content_bundles_issue_id_preview_issue_id_promo_content_id", true, Arrays.asList("issue_id", "preview_issue_id", "promo_content_id")));
        _indicesContentBundles.add(new TableInfo.Index("index_content_bundles_issue_id", false, Arrays.asList("issue_id")));
        _indicesContentBundles.add(new TableInfo.Index("index_content_bundles_preview_issue_id", false, Arrays.asList("preview_issue_id")));
        _indicesContentBundles.add(new TableInfo.Index("index_content_bundles_promo_content_id", false, Arrays.asList("promo_content_id")));
        final TableInfo _infoContentBundles = new TableInfo("content_bundles", _columnsContentBundles, _foreignKeysContentBundles, _indicesContentBundles);
        final TableInfo _existingContentBundles = TableInfo.read(_db, "content_bundles");
        if (! _infoContentBundles.equals(_existingContentBundles)) {
          throw new IllegalStateException("Migration didn't properly handle content_bundles(com.raltalor.purple.android.kiosk.purple.model.database.ContentBundle).\n"
                  + " Expected:\n" + _infoContentBundles + "\n"
                  + " Found:\n" + _existingContentBundles);
        }
        final HashMap<String, TableInfo.Column> _columnsPreviewIssues = new HashMap<String, TableInfo.Column>(14);
        _columnsPreviewIssues.put("display_description", new TableInfo.Column("display_description", "TEXT", false, 0));
        _columnsPreviewIssues.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsPreviewIssues.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPreviewIssues.put("locale", new TableInfo.Column("locale", "TEXT", false, 0));
        _columnsPreviewIssues.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        _columnsPreviewIssues.put("product_id", new TableInfo.Column("product_id", "TEXT", false, 0));
        _columnsPreviewIssues.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", false, 0));
        _columnsPreviewIssues.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
        _columnsPreviewIssues.put("coming_soon", new TableInfo.Column("coming_soon", "INTEGER", false, 0));
        _columnsPreviewIssues.put("content_length", new TableInfo.Column("content_length", "INTEGER", false, 0));
        _columnsPreviewIssues.put("publication_date", new TableInfo.Column("publication_date", "INTEGER", false, 0));
        _columnsPreviewIssues.put("number_of_pages", new TableInfo.Column("number_of_pages", "INTEGER", false, 0));
        // preview_issues holds the same twelve descriptive columns as issues and promo_contents,
        // plus id as key and issue_id as its only reference.
        _columnsPreviewIssues.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPreviewIssues.put("issue_id", new TableInfo.Column("issue_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreviewIssues = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPreviewIssues.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issue_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPreviewIssues = new HashSet<TableInfo.Index>(1);
        _indicesPreviewIssues.add(new TableInfo.Index("index_preview_issues_issue_id", false, Arrays.asList("issue_id")));
        final TableInfo _infoPreviewIssues = new TableInfo("preview_issues", _columnsPreviewIssues, _foreignKeysPreviewIssues, _indicesPreviewIssues);
        final TableInfo _existingPreviewIssues = TableInfo.read(_db, "preview_issues");
        if (! _infoPreviewIssues.equals(_existingPreviewIssues)) {
          throw new IllegalStateException("Migration didn't properly handle preview_issues(com.raltalor.purple.android.kiosk.purple.model.database.PreviewIssue).\n"
                  + " Expected:\n" + _infoPreviewIssues + "\n"
                  + " Found:\n" + _existingPreviewIssues);
        }
        final HashMap<String, TableInfo.Column> _columnsPromoContents = new HashMap<String, TableInfo.Column>(13);
        _columnsPromoContents.put("display_description", new TableInfo.Column("display_description", "TEXT", false, 0));
        _columnsPromoContents.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsPromoContents.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPromoContents.put("locale", new TableInfo.Column("locale", "TEXT", false, 0));
        _columnsPromoContents.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        _columnsPromoContents.put("product_id", new TableInfo.Column("product_id", "TEXT", false, 0));
        _columnsPromoContents.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", false, 0));
        _columnsPromoContents.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
        _columnsPromoContents.put("coming_soon", new TableInfo.Column("coming_soon", "INTEGER", false, 0));
        _columnsPromoContents.put("content_length", new TableInfo.Column("content_length", "INTEGER", false, 0));
        _columnsPromoContents.put("publication_date", new TableInfo.Column("publication_date", "INTEGER", false, 0));
        _columnsPromoContents.put("number_of_pages", new TableInfo.Column("number_of_pages", "INTEGER", false, 0));
        _columnsPromoContents.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        // Both sets are empty because promo_contents declares no foreign key or index. An index
        // added to that table by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPromoContents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPromoContents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPromoContents = new TableInfo("promo_contents", _columnsPromoContents, _foreignKeysPromoContents, _indicesPromoContents);
        final TableInfo _existingPromoContents = TableInfo.read(_db, "promo_contents");
        if (! _infoPromoContents.equals(_existingPromoContents)) {
          throw new IllegalStateException("Migration didn't properly handle promo_contents(com.raltalor.purple.android.kiosk.purple.model.database.PromoContent).\n"
                  + " Expected:\n" + _infoPromoContents + "\n"
                  + " Found:\n" + _existingPromoContents);
        }
        final HashMap<String, TableInfo.Column> _columnsProperties = new HashMap<String, TableInfo.Column>(7);
        _columnsProperties.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsProperties.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsProperties.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsProperties.put("issue_id", new TableInfo.Column("issue_id", "TEXT", false, 0));
        _columnsProperties.put("publication_id", new TableInfo.Column("publication_id", "TEXT", false, 0));
        _columnsProperties.put("subscription_id", new TableInfo.Column("subscription_id", "TEXT", false, 0));
        _columnsProperties.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProperties = new HashSet<TableInfo.ForeignKey>(4);
        _foreignKeysProperties.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issue_id"), Arrays.asList("id")));
        _foreignKeysProperties.add(new TableInfo.ForeignKey("publications", "CASCADE", "NO ACTION", Arrays.asList("publication_id"), Arrays.asList("id")));
        _foreignKeysProperties.add(new TableInfo.ForeignKey("subscriptions", "CASCADE", "NO ACTION", Arrays.asList("subscription_id"), Arrays.asList("id")));
        _foreignKeysProperties.add(new TableInfo.ForeignKey("categories", "CASCADE", "NO ACTION", Arrays.asList("category_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesProperties = new HashSet<TableInfo.Index>(5);
        _indicesProperties.add(new TableInfo.Index("index_properties_issue_id_publication_id_subscription_id_category_id", true, Arrays.asList("issue_id", "publication_id", "subscription_id", "category_id")));
        _indicesProperties.add(new TableInfo.Index("index_properties_issue_id", false, Arrays.asList("issue_id")));
        _indicesProperties.add(new TableInfo.Index("index_properties_publication_id", false, Arrays.asList("publication_id")));
        _indicesProperties.add(new TableInfo.Index("index_properties_subscription_id", false, Arrays.asList("subscription_id")));
        _indicesProperties.add(new TableInfo.Index("index_properties_category_id", false, Arrays.asList("category_id")));
        final TableInfo _infoProperties = new TableInfo("properties", _columnsProperties, _foreignKeysProperties, _indicesProperties);
        final TableInfo _existingProperties = TableInfo.read(_db, "properties");
        if (! _infoProperties.equals(_existingProperties)) {
          throw new IllegalStateException("Migration didn't properly handle properties(com.raltalor.purple.android.kiosk.purple.model.database.Property).\n"
                  + " Expected:\n" + _infoProperties + "\n"
                  + " Found:\n" + _existingProperties);
        }
        final HashMap<String, TableInfo.Column> _columnsPublications = new HashMap<String, TableInfo.Column>(13);
        _columnsPublications.put("display_description", new TableInfo.Column("display_description", "TEXT", false, 0));
        _columnsPublications.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsPublications.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPublications.put("locale", new TableInfo.Column("locale", "TEXT", false, 0));
        _columnsPublications.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        _columnsPublications.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPublications.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", false, 0));
        _columnsPublications.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
        _columnsPublications.put("current_issue_id", new TableInfo.Column("current_issue_id", "TEXT", false, 0));
        _columnsPublications.put("print_subscription_enabled", new TableInfo.Column("print_subscription_enabled", "INTEGER", false, 0));
        _columnsPublications.put("free_consumable", new TableInfo.Column("free_consumable", "INTEGER", false, 0));
        _columnsPublications.put("free_consumption_days", new TableInfo.Column("free_consumption_days", "INTEGER", false, 0));
        // The only column besides the keys flagged not-null. For example, a migration that adds
        // hide_in_native_kiosk as a nullable column leaves the found shape with false here, so
        // validation throws.
        _columnsPublications.put("hide_in_native_kiosk", new TableInfo.Column("hide_in_native_kiosk", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPublications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPublications = new TableInfo("publications", _columnsPublications, _foreignKeysPublications, _indicesPublications);
        final TableInfo _existingPublications = TableInfo.read(_db, "publications");
        if (! _infoPublications.equals(_existingPublications)) {
          throw new IllegalStateException("Migration didn't properly handle publications(com.raltalor.purple.android.kiosk.purple.model.database.Publication).\n"
                  + " Expected:\n" + _infoPublications + "\n"
                  + " Found:\n" + _existingPublications);
        }
        final HashMap<String, TableInfo.Column> _columnsSubscriptions = new HashMap<String, TableInfo.Column>(12);
        _columnsSubscriptions.put("display_description", new TableInfo.Column("display_description", "TEXT", false, 0));
        _columnsSubscriptions.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsSubscriptions.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSubscriptions.put("locale", new TableInfo.Column("locale", "TEXT", false, 0));
        _columnsSubscriptions.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        _columnsSubscriptions.put("product_id", new TableInfo.Column("product_id", "TEXT", false, 0));
        _columnsSubscriptions.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSubscriptions.put("period", new TableInfo.Column("period", "TEXT", false, 0));
        _columnsSubscriptions.put("unlocks_all_content_during_period", new TableInfo.Column("unlocks_all_content_during_period", "INTEGER", false, 0));
        _columnsSubscriptions.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", false, 0));
        _columnsSubscriptions.put("hidden", new TableInfo.Column("hidden", "INTEGER", false, 0));
        _columnsSubscriptions.put("publication_id", new TableInfo.Column("publication_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptions = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSubscriptions.add(new TableInfo.ForeignKey("publications", "CASCADE", "NO ACTION", Arrays.asList("publication_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSubscriptions = new HashSet<TableInfo.Index>(1);
        _indicesSubscriptions.add(new TableInfo.Index("index_subscriptions_publication_id", false, Arrays.asList("publication_id")));
        final TableInfo _infoSubscriptions = new TableInfo("subscriptions", _columnsSubscriptions, _foreignKeysSubscriptions, _indicesSubscriptions);
        final TableInfo _existingSubscriptions = TableInfo.read(_db, "subscriptions");
        if (! _infoSubscriptions.equals(_existingSubscriptions)) {
          throw new IllegalStateException("Migration didn't properly handle subscriptions(com.raltalor.purple.android.kiosk.purple.model.database.Subscription).\n"
                  + " Expected:\n" + _infoSubscriptions + "\n"
                  + " Found:\n" + _existingSubscriptions);
        }
        final HashMap<String, TableInfo.Column> _columnsThumbnails = new HashMap<String, TableInfo.Column>(5);
        _columnsThumbnails.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsThumbnails.put("kind", new TableInfo.Column("kind", "TEXT", false, 0));
        _columnsThumbnails.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsThumbnails.put("issue_id", new TableInfo.Column("issue_id", "TEXT", false, 0));
        _columnsThumbnails.put("publication_id", new TableInfo.Column("publication_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThumbnails = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysThumbnails.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issue_id"), Arrays.asList("id")));
        _foreignKeysThumbnails.add(new TableInfo.ForeignKey("publications", "CASCADE", "NO ACTION", Arrays.asList("publication_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesThumbnails = new HashSet<TableInfo.Index>(3);
        _indicesThumbnails.add(new TableInfo.Index("index_thumbnails_issue_id_publication_id", true, Arrays.asList("issue_id", "publication_id")));
        _indicesThumbnails.add(new TableInfo.Index("index_thumbnails_issue_id", false, Arrays.asList("issue_id")));
        _indicesThumbnails.add(new TableInfo.Index("index_thumbnails_publication_id", false, Arrays.asList("publication_id")));
        final TableInfo _infoThumbnails = new TableInfo("thumbnails", _columnsThumbnails, _foreignKeysThumbnails, _indicesThumbnails);
        final TableInfo _existingThumbnails = TableInfo.read(_db, "thumbnails");
        if (! _infoThumbnails.equals(_existingThumbnails)) {
          throw new IllegalStateException("Migration didn't properly handle thumbnails(com.raltalor.purple.android.kiosk.purple.model.database.Thumbnail).\n"
                  + " Expected:\n" + _infoThumbnails + "\n"
                  + " Found:\n" + _existingThumbnails);
        }
        final HashMap<String, TableInfo.Column> _columnsTocSettings = new HashMap<String, TableInfo.Column>(3);
        // toc_settings uses publication_id, not id, as its not-null primary key at position 1.
        _columnsTocSettings.put("publication_id", new TableInfo.Column("publication_id", "TEXT", true, 1));
        _columnsTocSettings.put("page_labels_enabled", new TableInfo.Column("page_labels_enabled", "INTEGER", false, 0));
        _columnsTocSettings.put("style", new TableInfo.Column("style", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTocSettings = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTocSettings.add(new TableInfo.ForeignKey("publications", "CASCADE", "NO ACTION", Arrays.asList("publication_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTocSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTocSettings = new TableInfo("toc_settings", _columnsTocSettings, _foreignKeysTocSettings, _indicesTocSettings);
        final TableInfo _existingTocSettings = TableInfo.read(_db, "toc_settings");
        if (! _infoTocSettings.equals(_existingTocSettings)) {
          throw new IllegalStateException("Migration didn't properly handle toc_settings(com.raltalor.purple.android.kiosk.purple.model.database.TocSettings).\n"
                  + " Expected:\n" + _infoTocSettings + "\n"
                  + " Found:\n" + _existingTocSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(4);
        _columnsCategories.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCategories.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCategories.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        _columnsCategories.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(1);
        // The foreign key references its own table, categories, matching the parent_id
        // self-reference in createAllTables.
        _foreignKeysCategories.add(new TableInfo.ForeignKey("categories", "CASCADE", "NO ACTION", Arrays.asList("parent_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(1);
        _indicesCategories.add(new TableInfo.Index("index_categories_parent_id", false, Arrays.asList("parent_id")));
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(_db, "categories");
        // This is the last check. Reaching the end of the method means all eleven tables matched.
        if (! _infoCategories.equals(_existingCategories)) {
          throw new IllegalStateException("Migration didn't properly handle categories(com.raltalor.purple.android.kiosk.purple.model.database.Category).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "e8ce6c1ee41fddda19f0f3ff35c90bb8", "5d0f340cb2544ab0ad7bbc644fc25070");
    // Passes the context, the database name and the RoomOpenHelper as callback, so every create,
    // upgrade and open event goes through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration picks the concrete SQLite helper implementation. This
    // method only supplies its configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "assets","issues","content_bundles","preview_issues","promo_contents","properties","publications","subscriptions","thumbnails","toc_settings","categories");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, since the deletes and the VACUUM below can take a long
    // time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The begin call sits inside the try so the finally block always runs endTransaction,
      // whether or not the deletes succeed.
      super.beginTransaction();
      // Defers foreign-key checks until commit. Since every table is emptied before commit, no
      // dangling reference survives to fail that check.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting a parent also cascades into its children. Deleting issues, for example, already
      // empties content_bundles and preview_issues of that issue's rows, so the later DELETEs on
      // those tables may find nothing left.
      for (String _table : new String[] {"assets", "issues", "content_bundles", "preview_issues", "promo_contents", "properties", "publications", "subscriptions", "thumbnails", "toc_settings", "categories"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Without this mark, endTransaction rolls back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Commits when the transaction was marked successful, and otherwise rolls it back, for
      // example when a DELETE threw.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deletions reach the main database file.
      // The result cursor is not needed, so it is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to run VACUUM inside a transaction. If the caller already holds an outer
      // transaction, the connection is still in one here, and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CategoryDataSource getKioskDao() {
    // Fast path with no lock once the object exists. The volatile field makes this read see a
    // fully built instance.
    if (kioskDao != null) {
      return kioskDao;
    } else {
      synchronized(this) {
        // A second check under the lock, because another thread may have created the object
        // between the first check and taking the lock. Without it, two instances could be built.
        if(kioskDao == null) {
          kioskDao = new RoomCategoryDataSource(this);
        }
        return kioskDao;
      }
    }
  }
}
