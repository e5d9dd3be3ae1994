/*
 * Declares reads and writes on rows of packages, keyed by id and version, and turns the nullable
 * result of getState into a state that is never null for callers.
 */
package com.raltalor.purple.android.content.manager.database;

import com.raltalor.purple.android.content.PackageInstallState;

import io.reactivex.Flowable;

import java.util.List;

/** DAO of the table `packages`; Room's implementation is {@link PackageDao_Impl}. */
public abstract class PackageDao {
    public abstract void insert(ContentPackage contentPackage);

    public abstract long insertAndGetId(ContentPackage contentPackage);

    public abstract int delete(ContentPackage contentPackage);

    public abstract void update(ContentPackage contentPackage);

    /**
     * Returns how many rows matched both the id and the version and were deleted, or 0 when none
     * did.
     */
    public abstract int deleteByIdAndVersion(String id, int version);

    public abstract void updateStorageId(String id, int version, String storageId);

    public abstract void updateState(String id, int version, PackageInstallState state);

    public abstract ContentPackage findById(String id);

    public abstract ContentPackage findByIdAndVersion(String id, int version);

    /**
     * Emits a new list whenever the rows for this state may have changed.
     */
    public abstract Flowable<List<ContentPackage>> observeByState(PackageInstallState state);

    public abstract List<ContentPackage> findByStorageId(String storageId);

    public abstract List<ContentPackage> findByStorageIdAndState(String storageId, PackageInstallState state);

    /**
     * Null when no row has this id and version; getPackageState is what turns that null into
     * UNKNOWN.
     */
    protected abstract PackageInstallState getState(String id, int version);

    /** The state of the package version, {@link PackageInstallState#UNKNOWN} if it is not registered. */
    public PackageInstallState getPackageState(String id, int version) {
        PackageInstallState state = getState(id, version);
        return state != null ? state : PackageInstallState.UNKNOWN;
    }
}
