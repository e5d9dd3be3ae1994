/*
 * Implements the content database on Room's open-helper machinery: it creates five tables
 * (storages, packages, package bundles, package files and package downloads) linked by cascading
 * foreign keys, checks after a migration that each table matches that schema exactly, and hands
 * out one lazily built DAO for each of the five accessors. createOpenHelper wraps a RoomOpenHelper
 * delegate in the SQLite open helper that the configuration's factory builds. The delegate's
 * onOpen turns on foreign-key enforcement and starts the invalidation tracker that
 * createInvalidationTracker describes. The cached DAO fields are shared state, set under a lock on
 * this instance, and clearAllTables wipes every table inside a single transaction.
 */
package com.raltalor.purple.android.content.manager.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ContentDatabase_Impl extends ContentDatabase {
    /**
     * The cached DAO fields are volatile so that a DAO stored by one thread inside the
     * synchronized block is seen fully built by another thread that reads the field without taking
     * the lock.
     */
    private volatile PackageBundleDao cachedPackageBundleDao;
    private volatile PackageDao cachedPackageDao;
    private volatile PackageDownloadDao cachedPackageDownloadDao;
    private volatile PackageFileDao cachedPackageFileDao;
    private volatile StorageDao cachedStorageDao;

    @Override // androidx.room.RoomDatabase
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The 1 given to Delegate is the schema version. The first string after the delegate is
        // the identity hash, and it must stay equal to the hash that createAllTables writes into
        // room_master_table; on open, RoomOpenHelper compares the stored hash against it to detect
        // a database whose schema does not match.
        androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Tables are created in parent-to-child order: storages first, then packages,
                // which refers to storages, then bundles, which refer to packages, and last files
                // and downloads, which refer to bundles and packages.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `storages` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Deleting a storage row cascades to its packages, and from there to their
                // bundles, files and downloads. Updates to a parent key are not propagated (NO
                // ACTION).
                _db.execSQL("CREATE TABLE IF NOT EXISTS `packages` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `displayName` TEXT, `storageId` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`storageId`) REFERENCES `storages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_packages_storageId` ON `packages` (`storageId`)");
                _db.execSQL("CREATE UNIQUE INDEX `index_packages_id_version_storageId` ON `packages` (`id`, `version`, `storageId`)");
                // packages has id alone as its primary key, yet bundles and downloads refer to it
                // by (id, version). SQLite requires the parent columns of a foreign key to be
                // covered by a unique index, and this index provides that; without it, writes to
                // those child tables would fail with a foreign-key mismatch.
                _db.execSQL("CREATE UNIQUE INDEX `index_packages_id_version` ON `packages` (`id`, `version`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `package_bundles` (`id` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_package_bundles_packageId` ON `package_bundles` (`packageId`)");
                _db.execSQL("CREATE  INDEX `index_package_bundles_packageId_packageVersion` ON `package_bundles` (`packageId`, `packageVersion`)");
                // Because the primary key is (bundleId, path), the same path may appear under
                // different bundles but only once within a bundle.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `package_files` (`bundleId` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `state` TEXT NOT NULL, `priority` INTEGER NOT NULL, `metadataFile` INTEGER NOT NULL, `checksum` TEXT, `checksumType` TEXT NOT NULL, PRIMARY KEY(`bundleId`, `path`), FOREIGN KEY(`bundleId`) REFERENCES `package_bundles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The primary key equals the foreign key pair, so each package version has at most
                // one download row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `package_downloads` (`packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `allowDownloadOnMobile` INTEGER NOT NULL, `paused` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`packageId`, `packageVersion`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with a fixed id keeps room_master_table at a single row
                // holding the current identity hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e45451aefeb73737113c853c1f062485')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The same five tables are dropped. room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `storages`");
                _db.execSQL("DROP TABLE IF EXISTS `packages`");
                _db.execSQL("DROP TABLE IF EXISTS `package_bundles`");
                _db.execSQL("DROP TABLE IF EXISTS `package_files`");
                _db.execSQL("DROP TABLE IF EXISTS `package_downloads`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Forwards creation to each registered callback in list order; a null list means
                // there are none.
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    int size = ContentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ContentDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned first so that the invalidation tracker and the callbacks
                // below see the open database.
                ContentDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Starts change tracking for the tables listed in createInvalidationTracker on
                // this connection.
                ContentDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    int size = ContentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ContentDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration. DBUtil removes FTS sync triggers; this schema
                // declares no FTS tables.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the expected TableInfo for each table and compares it with what
                // TableInfo.read finds in the migrated database. Any difference in columns, types,
                // nullness, primary-key position, foreign keys or indices throws
                // IllegalStateException and stops the open. Tables are checked one at a time, so
                // only the first mismatch is reported.
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsStorages = new HashMap<>(3);
                // Column arguments are name, declared type, whether it is NOT NULL, and its
                // 1-based position in the primary key (0 when the column is not part of the key).
                _columnsStorages.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsStorages.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", true, 0));
                _columnsStorages.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysStorages = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> _indicesStorages = new HashSet<>(0);
                androidx.room.util.TableInfo _infoStorages = new androidx.room.util.TableInfo("storages", _columnsStorages, _foreignKeysStorages, _indicesStorages);
                // Reads the table as it actually exists after the migrations have run.
                androidx.room.util.TableInfo _existingStorages = androidx.room.util.TableInfo.read(_db, "storages");
                // The message lists the expected and found table descriptions so the mismatching
                // column or key can be spotted.
                if (!_infoStorages.equals(_existingStorages)) {
                    throw new IllegalStateException("Migration didn't properly handle storages(com.raltalor.purple.android.content.manager.database.Storage).\n Expected:\n" + _infoStorages + "\n Found:\n" + _existingStorages);
                }
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsPackages = new HashMap<>(5);
                _columnsPackages.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsPackages.put("version", new androidx.room.util.TableInfo.Column("version", "INTEGER", true, 0));
                // displayName is the only column in packages passed as nullable (false), matching
                // its TEXT declaration without NOT NULL.
                _columnsPackages.put("displayName", new androidx.room.util.TableInfo.Column("displayName", "TEXT", false, 0));
                _columnsPackages.put("storageId", new androidx.room.util.TableInfo.Column("storageId", "TEXT", true, 0));
                _columnsPackages.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", true, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPackages = new HashSet<>(1);
                // ForeignKey arguments are the referenced table, the on-delete action, the
                // on-update action, the child columns and the parent columns; they must repeat the
                // CASCADE / NO ACTION pair used in the CREATE TABLE statement.
                _foreignKeysPackages.add(new androidx.room.util.TableInfo.ForeignKey("storages", "CASCADE", "NO ACTION", Arrays.asList("storageId"), Arrays.asList("id")));
                HashSet<androidx.room.util.TableInfo.Index> _indicesPackages = new HashSet<>(3);
                // Index arguments are name, unique flag and columns. Name, flag and column order
                // must all equal the CREATE INDEX statements, or validation fails.
                _indicesPackages.add(new androidx.room.util.TableInfo.Index("index_packages_storageId", false, Arrays.asList("storageId")));
                _indicesPackages.add(new androidx.room.util.TableInfo.Index("index_packages_id_version_storageId", true, Arrays.asList("id", "version", "storageId")));
                _indicesPackages.add(new androidx.room.util.TableInfo.Index("index_packages_id_version", true, Arrays.asList("id", "version")));
                androidx.room.util.TableInfo _infoPackages = new androidx.room.util.TableInfo("packages", _columnsPackages, _foreignKeysPackages, _indicesPackages);
                androidx.room.util.TableInfo _existingPackages = androidx.room.util.TableInfo.read(_db, "packages");
                if (!_infoPackages.equals(_existingPackages)) {
                    throw new IllegalStateException("Migration didn't properly handle packages(com.raltalor.purple.android.content.manager.database.ContentPackage).\n Expected:\n" + _infoPackages + "\n Found:\n" + _existingPackages);
                }
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsPackageBundles = new HashMap<>(5);
                _columnsPackageBundles.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsPackageBundles.put("fileName", new androidx.room.util.TableInfo.Column("fileName", "TEXT", true, 0));
                _columnsPackageBundles.put("size", new androidx.room.util.TableInfo.Column("size", "INTEGER", true, 0));
                _columnsPackageBundles.put("packageId", new androidx.room.util.TableInfo.Column("packageId", "TEXT", true, 0));
                _columnsPackageBundles.put("packageVersion", new androidx.room.util.TableInfo.Column("packageVersion", "INTEGER", true, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPackageBundles = new HashSet<>(1);
                // The two column lists pair by position: packageId maps to id and packageVersion
                // maps to version.
                _foreignKeysPackageBundles.add(new androidx.room.util.TableInfo.ForeignKey("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
                HashSet<androidx.room.util.TableInfo.Index> _indicesPackageBundles = new HashSet<>(2);
                _indicesPackageBundles.add(new androidx.room.util.TableInfo.Index("index_package_bundles_packageId", false, Arrays.asList("packageId")));
                _indicesPackageBundles.add(new androidx.room.util.TableInfo.Index("index_package_bundles_packageId_packageVersion", false, Arrays.asList("packageId", "packageVersion")));
                androidx.room.util.TableInfo _infoPackageBundles = new androidx.room.util.TableInfo("package_bundles", _columnsPackageBundles, _foreignKeysPackageBundles, _indicesPackageBundles);
                androidx.room.util.TableInfo _existingPackageBundles = androidx.room.util.TableInfo.read(_db, "package_bundles");
                if (!_infoPackageBundles.equals(_existingPackageBundles)) {
                    throw new IllegalStateException("Migration didn't properly handle package_bundles(com.raltalor.purple.android.content.manager.database.PackageBundle).\n Expected:\n" + _infoPackageBundles + "\n Found:\n" + _existingPackageBundles);
                }
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsPackageFiles = new HashMap<>(8);
                // Key positions follow PRIMARY KEY(`bundleId`, `path`): bundleId is 1 and path is
                // 2.
                _columnsPackageFiles.put("bundleId", new androidx.room.util.TableInfo.Column("bundleId", "TEXT", true, 1));
                _columnsPackageFiles.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", true, 2));
                _columnsPackageFiles.put("size", new androidx.room.util.TableInfo.Column("size", "INTEGER", true, 0));
                _columnsPackageFiles.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", true, 0));
                _columnsPackageFiles.put("priority", new androidx.room.util.TableInfo.Column("priority", "INTEGER", true, 0));
                _columnsPackageFiles.put("metadataFile", new androidx.room.util.TableInfo.Column("metadataFile", "INTEGER", true, 0));
                // checksum is the only nullable column in package_files.
                _columnsPackageFiles.put("checksum", new androidx.room.util.TableInfo.Column("checksum", "TEXT", false, 0));
                _columnsPackageFiles.put("checksumType", new androidx.room.util.TableInfo.Column("checksumType", "TEXT", true, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPackageFiles = new HashSet<>(1);
                _foreignKeysPackageFiles.add(new androidx.room.util.TableInfo.ForeignKey("package_bundles", "CASCADE", "NO ACTION", Arrays.asList("bundleId"), Arrays.asList("id")));
                HashSet<androidx.room.util.TableInfo.Index> _indicesPackageFiles = new HashSet<>(0);
                androidx.room.util.TableInfo _infoPackageFiles = new androidx.room.util.TableInfo("package_files", _columnsPackageFiles, _foreignKeysPackageFiles, _indicesPackageFiles);
                androidx.room.util.TableInfo _existingPackageFiles = androidx.room.util.TableInfo.read(_db, "package_files");
                if (!_infoPackageFiles.equals(_existingPackageFiles)) {
                    throw new IllegalStateException("Migration didn't properly handle package_files(com.raltalor.purple.android.content.manager.database.PackageFile).\n Expected:\n" + _infoPackageFiles + "\n Found:\n" + _existingPackageFiles);
                }
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsPackageDownloads = new HashMap<>(8);
                // packageId is at key position 1 and packageVersion at position 2, matching the
                // composite primary key.
                _columnsPackageDownloads.put("packageId", new androidx.room.util.TableInfo.Column("packageId", "TEXT", true, 1));
                _columnsPackageDownloads.put("packageVersion", new androidx.room.util.TableInfo.Column("packageVersion", "INTEGER", true, 2));
                _columnsPackageDownloads.put("updatedAt", new androidx.room.util.TableInfo.Column("updatedAt", "INTEGER", true, 0));
                _columnsPackageDownloads.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", true, 0));
                _columnsPackageDownloads.put("allowDownloadOnMobile", new androidx.room.util.TableInfo.Column("allowDownloadOnMobile", "INTEGER", true, 0));
                _columnsPackageDownloads.put("paused", new androidx.room.util.TableInfo.Column("paused", "INTEGER", true, 0));
                _columnsPackageDownloads.put("retryCount", new androidx.room.util.TableInfo.Column("retryCount", "INTEGER", true, 0));
                _columnsPackageDownloads.put("progress", new androidx.room.util.TableInfo.Column("progress", "INTEGER", true, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPackageDownloads = new HashSet<>(1);
                _foreignKeysPackageDownloads.add(new androidx.room.util.TableInfo.ForeignKey("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
                HashSet<androidx.room.util.TableInfo.Index> _indicesPackageDownloads = new HashSet<>(0);
                androidx.room.util.TableInfo _infoPackageDownloads = new androidx.room.util.TableInfo("package_downloads", _columnsPackageDownloads, _foreignKeysPackageDownloads, _indicesPackageDownloads);
                androidx.room.util.TableInfo _existingPackageDownloads = androidx.room.util.TableInfo.read(_db, "package_downloads");
                if (!_infoPackageDownloads.equals(_existingPackageDownloads)) {
                    throw new IllegalStateException("Migration didn't properly handle package_downloads(com.raltalor.purple.android.content.manager.database.PackageDownload).\n Expected:\n" + _infoPackageDownloads + "\n Found:\n" + _existingPackageDownloads);
                }
            }

            // Nothing needs to run after a migration.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "e45451aefeb73737113c853c1f062485", "79b4b840b340ca3c1b60922206c79d33");
        // The helper configuration takes the context and name from the Room configuration and uses
        // the delegate-backed callback, so every create, open and migrate event passes through the
        // delegate above.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(builder);
    }

    @Override // androidx.room.RoomDatabase
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty. The names that follow are
        // the tables whose changes observers can be told about; a table left off this list would
        // not notify its observers.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "storages", "packages", "package_bundles", "package_files", "package_downloads");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so either every table is emptied or none is.
            super.beginTransaction();
            _db.execSQL("PRAGMA foreign_keys = FALSE");
            _db.execSQL("DELETE FROM `storages`");
            _db.execSQL("DELETE FROM `packages`");
            _db.execSQL("DELETE FROM `package_bundles`");
            _db.execSQL("DELETE FROM `package_files`");
            _db.execSQL("DELETE FROM `package_downloads`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if a DELETE throws, and it rolls back unless
            // setTransactionSuccessful was reached. Foreign-key enforcement is switched back on
            // afterwards in both cases.
            super.endTransaction();
            _db.execSQL("PRAGMA foreign_keys = TRUE");
        }
    }

    @Override // com.raltalor.purple.android.content.manager.database.ContentDatabase
    public PackageBundleDao packageBundleDao() {
        PackageBundleDao packageBundleDao;
        // Once the DAO is cached, later calls return it without taking the lock.
        if (this.cachedPackageBundleDao != null) {
            return this.cachedPackageBundleDao;
        }
        // The field is checked again under the lock because another thread may have built the DAO
        // between the first check and acquiring the lock. This way each database instance hands
        // out a single PackageBundleDao_Impl.
        synchronized (this) {
            if (this.cachedPackageBundleDao == null) {
                this.cachedPackageBundleDao = new PackageBundleDao_Impl(this);
            }
            packageBundleDao = this.cachedPackageBundleDao;
        }
        return packageBundleDao;
    }

    @Override // com.raltalor.purple.android.content.manager.database.ContentDatabase
    public PackageDao packageDao() {
        PackageDao packageDao;
        // Same double-checked caching as packageBundleDao, yielding one PackageDao_Impl per
        // database.
        if (this.cachedPackageDao != null) {
            return this.cachedPackageDao;
        }
        synchronized (this) {
            if (this.cachedPackageDao == null) {
                this.cachedPackageDao = new PackageDao_Impl(this);
            }
            packageDao = this.cachedPackageDao;
        }
        return packageDao;
    }

    @Override // com.raltalor.purple.android.content.manager.database.ContentDatabase
    public PackageDownloadDao packageDownloadDao() {
        PackageDownloadDao packageDownloadDao;
        // Same double-checked caching, yielding one PackageDownloadDao_Impl per database.
        if (this.cachedPackageDownloadDao != null) {
            return this.cachedPackageDownloadDao;
        }
        synchronized (this) {
            if (this.cachedPackageDownloadDao == null) {
                this.cachedPackageDownloadDao = new PackageDownloadDao_Impl(this);
            }
            packageDownloadDao = this.cachedPackageDownloadDao;
        }
        return packageDownloadDao;
    }

    @Override // com.raltalor.purple.android.content.manager.database.ContentDatabase
    public PackageFileDao packageFileDao() {
        PackageFileDao packageFileDao;
        // Same double-checked caching, yielding one PackageFileDao_Impl per database.
        if (this.cachedPackageFileDao != null) {
            return this.cachedPackageFileDao;
        }
        synchronized (this) {
            if (this.cachedPackageFileDao == null) {
                this.cachedPackageFileDao = new PackageFileDao_Impl(this);
            }
            packageFileDao = this.cachedPackageFileDao;
        }
        return packageFileDao;
    }

    @Override // com.raltalor.purple.android.content.manager.database.ContentDatabase
    public StorageDao storageDao() {
        StorageDao storageDao;
        // Same double-checked caching, yielding one StorageDao_Impl per database.
        if (this.cachedStorageDao != null) {
            return this.cachedStorageDao;
        }
        synchronized (this) {
            if (this.cachedStorageDao == null) {
                this.cachedStorageDao = new StorageDao_Impl(this);
            }
            storageDao = this.cachedStorageDao;
        }
        return storageDao;
    }
}
