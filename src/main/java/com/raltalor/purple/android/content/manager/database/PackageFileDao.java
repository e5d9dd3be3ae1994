/*
 * Declares the package file queries. State updates are keyed by bundle id and path, and reads by
 * package id and version. It adds an upsert built on BaseDao's shared insert-or-update helper.
 */
package com.raltalor.purple.android.content.manager.database;

import com.raltalor.purple.android.content.FileState;

import java.util.List;

/** DAO of the table `package_files`; Room's implementation is {@link PackageFileDao_Impl}. */
public abstract class PackageFileDao implements BaseDao<PackageFile> {
    /**
     * Passes this DAO itself to the shared helper; the Room implementation overrides upsert to
     * wrap this call in one transaction.
     */
    public void upsert(PackageFile packageFile) {
        BaseDao.BaseDaoDefaults.insertOrUpdate(this, packageFile);
    }

    public abstract void updateState(String bundleId, String path, FileState state);

    public abstract List<PackageFile> getPackageFiles(String packageId, int packageVersion);

    public abstract List<PackageFileWithState> getPackageFileInfos(String packageId, int packageVersion);

    public abstract List<PackageFileWithState> findFileInfos(String packageId, int packageVersion, String pathPattern);
}
