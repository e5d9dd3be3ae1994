package com.raltalor.purple.android.content.manager.database;

import androidx.h.a.b_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ContentDatabase_Impl extends ContentDatabase {
    private volatile PackageBundleDao cachedPackageBundleDao;
    private volatile PackageDao cachedPackageDao;
    private volatile PackageDownloadDao cachedPackageDownloadDao;
    private volatile PackageFileDao cachedPackageFileDao;
    private volatile StorageDao cachedStorageDao;

    @Override // androidx.room.RoomDatabase
    protected androidx.h.a.c b(androidx.room.a_2 configuration) {
        androidx.room.k _openCallback = new androidx.room.k(configuration, new androidx.room.k.a_2(1) {
            @Override // androidx.room.k.a_2
            public void b(b_2 _db) {
                _db.c("CREATE TABLE IF NOT EXISTS `storages` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.c("CREATE TABLE IF NOT EXISTS `packages` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `displayName` TEXT, `storageId` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`storageId`) REFERENCES `storages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.c("CREATE  INDEX `index_packages_storageId` ON `packages` (`storageId`)");
                _db.c("CREATE UNIQUE INDEX `index_packages_id_version_storageId` ON `packages` (`id`, `version`, `storageId`)");
                _db.c("CREATE UNIQUE INDEX `index_packages_id_version` ON `packages` (`id`, `version`)");
                _db.c("CREATE TABLE IF NOT EXISTS `package_bundles` (`id` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.c("CREATE  INDEX `index_package_bundles_packageId` ON `package_bundles` (`packageId`)");
                _db.c("CREATE  INDEX `index_package_bundles_packageId_packageVersion` ON `package_bundles` (`packageId`, `packageVersion`)");
                _db.c("CREATE TABLE IF NOT EXISTS `package_files` (`bundleId` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `state` TEXT NOT NULL, `priority` INTEGER NOT NULL, `metadataFile` INTEGER NOT NULL, `checksum` TEXT, `checksumType` TEXT NOT NULL, PRIMARY KEY(`bundleId`, `path`), FOREIGN KEY(`bundleId`) REFERENCES `package_bundles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.c("CREATE TABLE IF NOT EXISTS `package_downloads` (`packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `allowDownloadOnMobile` INTEGER NOT NULL, `paused` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`packageId`, `packageVersion`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e45451aefeb73737113c853c1f062485')");
            }

            @Override // androidx.room.k.a_2
            public void a(b_2 _db) {
                _db.c("DROP TABLE IF EXISTS `storages`");
                _db.c("DROP TABLE IF EXISTS `packages`");
                _db.c("DROP TABLE IF EXISTS `package_bundles`");
                _db.c("DROP TABLE IF EXISTS `package_files`");
                _db.c("DROP TABLE IF EXISTS `package_downloads`");
            }

            @Override // androidx.room.k.a_2
            protected void d(b_2 _db) {
                if (ContentDatabase_Impl.this.c_3 != null) {
                    int size = ContentDatabase_Impl.this.c_3.size();
                    for (int i = 0; i < size; i++) {
                        ContentDatabase_Impl.this.c_3.get(i).a(_db);
                    }
                }
            }

            @Override // androidx.room.k.a_2
            public void c(b_2 _db) {
                ContentDatabase_Impl.this.a = _db;
                _db.c("PRAGMA foreign_keys = ON");
                ContentDatabase_Impl.this.a(_db);
                if (ContentDatabase_Impl.this.c_3 != null) {
                    int size = ContentDatabase_Impl.this.c_3.size();
                    for (int i = 0; i < size; i++) {
                        ContentDatabase_Impl.this.c_3.get(i).b(_db);
                    }
                }
            }

            @Override // androidx.room.k.a_2
            public void f(b_2 _db) {
                androidx.room.b.b_2.a(_db);
            }

            @Override // androidx.room.k.a_2
            protected void e(b_2 _db) {
                HashMap<String, androidx.room.b.d.a_2> _columnsStorages = new HashMap<>(3);
                _columnsStorages.put("id", new androidx.room.b.d.a_2("id", "TEXT", true, 1));
                _columnsStorages.put("path", new androidx.room.b.d.a_2("path", "TEXT", true, 0));
                _columnsStorages.put("type", new androidx.room.b.d.a_2("type", "TEXT", true, 0));
                HashSet<androidx.room.b.d.b_2> _foreignKeysStorages = new HashSet<>(0);
                HashSet<androidx.room.b.d.d_2> _indicesStorages = new HashSet<>(0);
                androidx.room.b.d _infoStorages = new androidx.room.b.d("storages", _columnsStorages, _foreignKeysStorages, _indicesStorages);
                androidx.room.b.d _existingStorages = androidx.room.b.d.a(_db, "storages");
                if (!_infoStorages.equals(_existingStorages)) {
                    throw new IllegalStateException("Migration didn't properly handle storages(com.raltalor.purple.android.content.manager.database.Storage).\n Expected:\n" + _infoStorages + "\n Found:\n" + _existingStorages);
                }
                HashMap<String, androidx.room.b.d.a_2> _columnsPackages = new HashMap<>(5);
                _columnsPackages.put("id", new androidx.room.b.d.a_2("id", "TEXT", true, 1));
                _columnsPackages.put("version", new androidx.room.b.d.a_2("version", "INTEGER", true, 0));
                _columnsPackages.put("displayName", new androidx.room.b.d.a_2("displayName", "TEXT", false, 0));
                _columnsPackages.put("storageId", new androidx.room.b.d.a_2("storageId", "TEXT", true, 0));
                _columnsPackages.put("state", new androidx.room.b.d.a_2("state", "TEXT", true, 0));
                HashSet<androidx.room.b.d.b_2> _foreignKeysPackages = new HashSet<>(1);
                _foreignKeysPackages.add(new androidx.room.b.d.b_2("storages", "CASCADE", "NO ACTION", Arrays.asList("storageId"), Arrays.asList("id")));
                HashSet<androidx.room.b.d.d_2> _indicesPackages = new HashSet<>(3);
                _indicesPackages.add(new androidx.room.b.d.d_2("index_packages_storageId", false, Arrays.asList("storageId")));
                _indicesPackages.add(new androidx.room.b.d.d_2("index_packages_id_version_storageId", true, Arrays.asList("id", "version", "storageId")));
                _indicesPackages.add(new androidx.room.b.d.d_2("index_packages_id_version", true, Arrays.asList("id", "version")));
                androidx.room.b.d _infoPackages = new androidx.room.b.d("packages", _columnsPackages, _foreignKeysPackages, _indicesPackages);
                androidx.room.b.d _existingPackages = androidx.room.b.d.a(_db, "packages");
                if (!_infoPackages.equals(_existingPackages)) {
                    throw new IllegalStateException("Migration didn't properly handle packages(com.raltalor.purple.android.content.manager.database.ContentPackage).\n Expected:\n" + _infoPackages + "\n Found:\n" + _existingPackages);
                }
                HashMap<String, androidx.room.b.d.a_2> _columnsPackageBundles = new HashMap<>(5);
                _columnsPackageBundles.put("id", new androidx.room.b.d.a_2("id", "TEXT", true, 1));
                _columnsPackageBundles.put("fileName", new androidx.room.b.d.a_2("fileName", "TEXT", true, 0));
                _columnsPackageBundles.put("size", new androidx.room.b.d.a_2("size", "INTEGER", true, 0));
                _columnsPackageBundles.put("packageId", new androidx.room.b.d.a_2("packageId", "TEXT", true, 0));
                _columnsPackageBundles.put("packageVersion", new androidx.room.b.d.a_2("packageVersion", "INTEGER", true, 0));
                HashSet<androidx.room.b.d.b_2> _foreignKeysPackageBundles = new HashSet<>(1);
                _foreignKeysPackageBundles.add(new androidx.room.b.d.b_2("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
                HashSet<androidx.room.b.d.d_2> _indicesPackageBundles = new HashSet<>(2);
                _indicesPackageBundles.add(new androidx.room.b.d.d_2("index_package_bundles_packageId", false, Arrays.asList("packageId")));
                _indicesPackageBundles.add(new androidx.room.b.d.d_2("index_package_bundles_packageId_packageVersion", false, Arrays.asList("packageId", "packageVersion")));
                androidx.room.b.d _infoPackageBundles = new androidx.room.b.d("package_bundles", _columnsPackageBundles, _foreignKeysPackageBundles, _indicesPackageBundles);
                androidx.room.b.d _existingPackageBundles = androidx.room.b.d.a(_db, "package_bundles");
                if (!_infoPackageBundles.equals(_existingPackageBundles)) {
                    throw new IllegalStateException("Migration didn't properly handle package_bundles(com.raltalor.purple.android.content.manager.database.PackageBundle).\n Expected:\n" + _infoPackageBundles + "\n Found:\n" + _existingPackageBundles);
                }
                HashMap<String, androidx.room.b.d.a_2> _columnsPackageFiles = new HashMap<>(8);
                _columnsPackageFiles.put("bundleId", new androidx.room.b.d.a_2("bundleId", "TEXT", true, 1));
                _columnsPackageFiles.put("path", new androidx.room.b.d.a_2("path", "TEXT", true, 2));
                _columnsPackageFiles.put("size", new androidx.room.b.d.a_2("size", "INTEGER", true, 0));
                _columnsPackageFiles.put("state", new androidx.room.b.d.a_2("state", "TEXT", true, 0));
                _columnsPackageFiles.put("priority", new androidx.room.b.d.a_2("priority", "INTEGER", true, 0));
                _columnsPackageFiles.put("metadataFile", new androidx.room.b.d.a_2("metadataFile", "INTEGER", true, 0));
                _columnsPackageFiles.put("checksum", new androidx.room.b.d.a_2("checksum", "TEXT", false, 0));
                _columnsPackageFiles.put("checksumType", new androidx.room.b.d.a_2("checksumType", "TEXT", true, 0));
                HashSet<androidx.room.b.d.b_2> _foreignKeysPackageFiles = new HashSet<>(1);
                _foreignKeysPackageFiles.add(new androidx.room.b.d.b_2("package_bundles", "CASCADE", "NO ACTION", Arrays.asList("bundleId"), Arrays.asList("id")));
                HashSet<androidx.room.b.d.d_2> _indicesPackageFiles = new HashSet<>(0);
                androidx.room.b.d _infoPackageFiles = new androidx.room.b.d("package_files", _columnsPackageFiles, _foreignKeysPackageFiles, _indicesPackageFiles);
                androidx.room.b.d _existingPackageFiles = androidx.room.b.d.a(_db, "package_files");
                if (!_infoPackageFiles.equals(_existingPackageFiles)) {
                    throw new IllegalStateException("Migration didn't properly handle package_files(com.raltalor.purple.android.content.manager.database.PackageFile).\n Expected:\n" + _infoPackageFiles + "\n Found:\n" + _existingPackageFiles);
                }
                HashMap<String, androidx.room.b.d.a_2> _columnsPackageDownloads = new HashMap<>(8);
                _columnsPackageDownloads.put("packageId", new androidx.room.b.d.a_2("packageId", "TEXT", true, 1));
                _columnsPackageDownloads.put("packageVersion", new androidx.room.b.d.a_2("packageVersion", "INTEGER", true, 2));
                _columnsPackageDownloads.put("updatedAt", new androidx.room.b.d.a_2("updatedAt", "INTEGER", true, 0));
                _columnsPackageDownloads.put("state", new androidx.room.b.d.a_2("state", "TEXT", true, 0));
                _columnsPackageDownloads.put("allowDownloadOnMobile", new androidx.room.b.d.a_2("allowDownloadOnMobile", "INTEGER", true, 0));
                _columnsPackageDownloads.put("paused", new androidx.room.b.d.a_2("paused", "INTEGER", true, 0));
                _columnsPackageDownloads.put("retryCount", new androidx.room.b.d.a_2("retryCount", "INTEGER", true, 0));
                _columnsPackageDownloads.put("progress", new androidx.room.b.d.a_2("progress", "INTEGER", true, 0));
                HashSet<androidx.room.b.d.b_2> _foreignKeysPackageDownloads = new HashSet<>(1);
                _foreignKeysPackageDownloads.add(new androidx.room.b.d.b_2("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
                HashSet<androidx.room.b.d.d_2> _indicesPackageDownloads = new HashSet<>(0);
                androidx.room.b.d _infoPackageDownloads = new androidx.room.b.d("package_downloads", _columnsPackageDownloads, _foreignKeysPackageDownloads, _indicesPackageDownloads);
                androidx.room.b.d _existingPackageDownloads = androidx.room.b.d.a(_db, "package_downloads");
                if (!_infoPackageDownloads.equals(_existingPackageDownloads)) {
                    throw new IllegalStateException("Migration didn't properly handle package_downloads(com.raltalor.purple.android.content.manager.database.PackageDownload).\n Expected:\n" + _infoPackageDownloads + "\n Found:\n" + _existingPackageDownloads);
                }
            }

            @Override // androidx.room.k.a_2
            public void g(b_2 _db) {
            }
        }, "e45451aefeb73737113c853c1f062485", "79b4b840b340ca3c1b60922206c79d33");
        androidx.h.a.c.b_2 builder = androidx.h.a.c.b_2.a(configuration.b).a(configuration.c).a(_openCallback).a();
        return configuration.a.a(builder);
    }

    @Override // androidx.room.RoomDatabase
    protected androidx.room.g c() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new androidx.room.g(this, _shadowTablesMap, _viewTables, "storages", "packages", "package_bundles", "package_files", "package_downloads");
    }

    @Override // com.raltalor.purple.android.content.manager.database.ContentDatabase
    public PackageBundleDao packageBundleDao() {
        PackageBundleDao packageBundleDao;
        if (this.cachedPackageBundleDao != null) {
            return this.cachedPackageBundleDao;
        }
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
