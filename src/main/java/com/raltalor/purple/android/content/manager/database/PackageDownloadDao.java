/*
 * Declares the database operations on package download records. Whole records are written with
 * insert, insertIgnore, update and delete, and single columns are changed by targeted updates.
 * Reads come as one-off lists or as RxJava Flowable streams. Most keyed methods name a row by the
 * pair of package id and package version, while updateUpdatedAt takes only the package id.
 */
package com.raltalor.purple.android.content.manager.database;

import com.raltalor.purple.android.content.DownloadState;

import io.reactivex.Flowable;

import java.util.List;

/** DAO of the table `package_downloads`; Room's implementation is {@link PackageDownloadDao_Impl}. */
public abstract class PackageDownloadDao {
    public abstract void insert(PackageDownload packageDownload);

    public abstract long insertIgnore(PackageDownload packageDownload);

    public abstract int delete(PackageDownload packageDownload);

    public abstract void update(PackageDownload packageDownload);

    /**
     * Protected, unlike the other updates, so code outside this package and its subclasses cannot
     * set the state directly; getState below is limited the same way.
     */
    protected abstract void updateState(String packageId, int packageVersion, DownloadState state);

    public abstract void updatePaused(String packageId, int packageVersion, boolean paused);

    public abstract void updatePausedAndAllowDownloadOnMobile(String packageId, int packageVersion, boolean paused, boolean allowDownloadOnMobile);

    public abstract void updateAllowDownloadOnMobile(String packageId, int packageVersion, boolean allowDownloadOnMobile);

    public abstract void markFailed(String packageId, int packageVersion);

    public abstract void deleteById(String packageId, int packageVersion);

    public abstract void updateProgress(String packageId, int packageVersion, int progress);

    public abstract void updateUpdatedAt(String packageId, long updatedAt);

    public abstract Flowable<List<PackageDownload>> observeAll();

    public abstract List<PackageDownload> getAll();

    public abstract Flowable<List<PackageDownloadSummary>> observeUnpaused();

    protected abstract DownloadState getState(String packageId, int packageVersion);

    /**
     * Boolean and Integer are boxed here, so a caller that unboxes the result without a null check
     * can throw a NullPointerException.
     */
    public abstract Boolean isPaused(String packageId, int packageVersion);

    public abstract Integer getProgress(String packageId, int packageVersion);
}
