/*
 * Declares the app's API for content packages: the storages they live on, the adding, updating,
 * moving and removing of package versions, their install states and change streams, and their
 * downloads. Some calls return RxJava types, while others, such as getPackage, getPackageState and
 * getDownloads, return their value directly. Each default method only unpacks a Storage or
 * ContentPackage into ids and delegates.
 */
package com.raltalor.purple.android.content

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageDownload
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

interface ContentManager {

    fun getPackageBundleUrlProvider(): UrlProvider?

    fun setPackageBundleUrlProvider(packageBundleUrlProvider: UrlProvider?)

    fun getStorages(): Single<List<Storage>>

    fun getAvailableStorages(): Single<List<Storage>>

    fun getStorage(id: String): Maybe<Storage>

    fun getInternalStorage(): Single<Storage>

    fun isStorageAvailable(storage: Storage): Single<Boolean>

    fun getStorageChanges(): Observable<StorageManager.StorageChange>

    fun addPackage(storageId: String, contentPackage: ContentPackage, packageBundles: List<PackageBundle>): Completable

    /**
     * Delegates with storage.id, so an implementer writes only addPackage.
     */
    fun addPackageToStorage(storage: Storage, contentPackage: ContentPackage, packageBundles: List<PackageBundle>): Completable =
        addPackage(storage.id, contentPackage, packageBundles)

    fun updatePackage(contentPackage: ContentPackage, packageBundles: List<PackageBundle>): Completable

    fun addLocalPackage(storage: Storage, contentPackage: ContentPackage, packageBundles: List<PackageBundle>, localFolder: File): Completable

    fun removePackage(contentId: String, version: Int): Completable

    /**
     * Removes exactly the version the given package holds, by its id and version.
     */
    fun removeContentPackage(contentPackage: ContentPackage): Completable =
        removePackage(contentPackage.id, contentPackage.version)

    fun getPackagesForStorage(storageId: String): Single<List<ContentPackage>>

    fun getPackagesForStorage(storage: Storage): Single<List<ContentPackage>> = getPackagesForStorage(storage.id)

    fun getCompletePackagesForStorage(storageId: String): Single<List<ContentPackage>>

    /**
     * Despite the different name, this is getCompletePackagesForStorage called with the storage's
     * id.
     */
    fun getCompletedPackages(storage: Storage): Single<List<ContentPackage>> = getCompletePackagesForStorage(storage.id)

    fun getPackageMaybe(contentId: String): Maybe<ContentPackage>

    fun getPackage(contentId: String): ContentPackage?

    fun hasPackageForId(contentId: String): Boolean

    /**
     * Rx form of getPackageState for the same id and version.
     */
    fun getPackageStateOnce(contentId: String, contentVersion: Int): Single<PackageInstallState>

    fun getPackageState(contentId: String, contentVersion: Int): PackageInstallState

    fun getPackageChanges(): Flowable<PackageChange>

    fun movePackages(contentPackages: List<ContentPackage>, newStorage: Storage): Observable<MoveOperation>

    /**
     * Returns a reader for the package's files, keyed by content id alone.
     */
    fun getContent(contentId: String): ContentProvider

    fun getContentPackageDownloader(contentId: String): PackageDownloader?

    fun getContentPackageFilesWithState(contentId: String, version: Int): List<PackageFileWithState>

    fun setDownloadsEnabled(downloadsEnabled: Boolean)

    /**
     * allowDownloadOnMobile is given on each call rather than stored once per package.
     */
    fun startDownload(contentId: String, contentVersion: Int, allowDownloadOnMobile: Boolean): Completable

    fun stopDownload(contentId: String): Single<Boolean>

    fun getDownloadProgress(contentId: String, version: Int): Int

    fun updateDownloadTimestamp(contentId: String): Completable

    fun getDownloads(): List<PackageDownload>

    fun addListener(listener: ContentManagerListener)

    fun addDownloadListener(listener: DownloadListener)

    /**
     * One progress report of movePackages, with a current count out of total and a running flag.
     */
    class MoveOperation(val running: Boolean, val current: Int, val total: Int)
}
