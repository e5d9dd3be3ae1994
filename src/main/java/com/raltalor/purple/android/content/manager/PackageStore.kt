/*
 * Records content packages, their bundles and files, and their download queue entries in the
 * content database, and publishes install-state changes on packageChanges. A package is added in
 * INDEXING and its files are listed; a .pkar's files come from the archive's table of contents.
 * The package then becomes INCOMPLETE, and a failure removes it again. updatePackage replaces the
 * old version inside a database transaction, and the download methods only edit queue rows.
 */
package com.raltalor.purple.android.content.manager

import android.net.Uri
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.PackageChange
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.StorageManager
import com.raltalor.purple.android.content.manager.database.ChecksumType
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageDownload
import com.raltalor.purple.android.content.manager.database.PackageFile
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.PackageFilesKt as DatabaseFiles
import com.raltalor.xar.HttpXarSource
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import mu.KLogging
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * The packages in `content.db`: registers a package with its bundles and files (a `.pkar` bundle's files are read
 * from the archive's table of contents on the server), keeps install and download states and reports state changes.
 */
class PackageStore(
    private val contentManager: AndroidContentManager,
    private val storageManager: StorageManager,
    private val database: ContentDatabase,
    private val okHttpClient: OkHttpClient
) {
    companion object : KLogging()

    /**
     * Events reach only the subscribers present when they are emitted; packageChanges buffers them
     * for a slow subscriber.
     */
    private val changes = PublishProcessor.create<PackageChange>()

    fun packageChanges(): Flowable<PackageChange> = changes.onBackpressureBuffer()

    /** Deletes the packages whose indexing was interrupted. */
    fun initialize(): Completable = Completable.fromAction {
        /**
         * blockingFirst reads the current INDEXING list once and deletes each package in it
         * without a change event, for example a package whose indexing was cut off when the app
         * stopped.
         */
        database.packageDao().observeByState(PackageInstallState.INDEXING).blockingFirst().forEach {
            logger.info(StuckPackageMessage(it))
            database.packageDao().delete(it)
        }
    }

    fun addPackage(storage: Storage, contentPackage: ContentPackage, packageBundles: List<PackageBundle>,
                   fileInfoProvider: PackageFileInfoProvider, local: Boolean) {
        logger.debug(AddMessage(contentPackage))
        // The given storage and INDEXING replace whatever storage and state the caller's package
        // held.
        val newPackage = contentPackage.copy(storageId = storage.id, state = PackageInstallState.INDEXING)
        database.packageDao().insert(newPackage)
        logger.debug(InsertedMessage(newPackage))
        // UNKNOWN as the old state tells listeners the package is new.
        notifyStateChanged(newPackage, PackageInstallState.UNKNOWN, PackageInstallState.INDEXING)
        logger.debug(IndexingMessage(newPackage))
        try {
            packageBundles.forEach { bundle ->
                database.packageBundleDao().upsert(bundle)
                files(bundle, fileInfoProvider, local).forEach { database.packageFileDao().upsert(it) }
            }
        } catch (e: Exception) {
            // On any failure, the package row is deleted and INDEXING to UNKNOWN is reported
            // before the exception is rethrown to the caller.
            logger.error(e, ErrorMessage(newPackage, e))
            database.packageDao().delete(newPackage)
            notifyStateChanged(newPackage, PackageInstallState.INDEXING, PackageInstallState.UNKNOWN)
            throw e
        }
        logger.debug(IncompleteMessage(newPackage))
        // Goes through setInstallState, so the old state for the event is read back from the
        // database.
        setInstallState(newPackage, PackageInstallState.INCOMPLETE)
    }

    /**
     * The files of a bundle: the entries of a `.pkar` as its table of contents on the server lists them (none for a
     * package installed from a local folder, which holds them already unpacked), else the bundle itself.
     */
    private fun files(bundle: PackageBundle, info: PackageFileInfoProvider, local: Boolean): List<PackageFile> {
        // A local .pkar adds no file rows, a plain bundle adds one row named after itself, and a
        // remote .pkar adds one row per filtered archive entry; every row starts as MISSING.
        if (DatabaseFiles.isPkar(bundle) && local) {
            return emptyList()
        }
        if (!DatabaseFiles.isPkar(bundle)) {
            return listOf(PackageFile(bundle.id, bundle.fileName, bundle.size, FileState.MISSING,
                info.getPriority(bundle.fileName), info.isMetadataFile(bundle.fileName)))
        }
        // Without a URL provider this throws IllegalArgumentException, which addPackage turns into
        // removal of the new package.
        val url = requireNotNull(contentManager.getPackageBundleUrlProvider()) { "No UrlProvider for package bundles" }
            .getUrlForPackageBundle(bundle)
        // Each entry's checksum style is matched to a ChecksumType name ignoring case, and an
        // unknown or null style becomes NONE.
        return HttpXarSource(url, okHttpClient).entries.filter(XarEntryFilter).map { entry ->
            val checksumType = ChecksumType.values().firstOrNull { it.name.equals(entry.checksumStyle, true) } ?: ChecksumType.NONE
            PackageFile(bundle.id, entry.name, entry.size, FileState.MISSING, info.getPriority(entry.name),
                info.isMetadataFile(entry.name), entry.checksum, checksumType)
        }
    }

    /** Replaces the registered version of the package by the new one, on the same storage. */
    fun updatePackage(contentPackage: ContentPackage, packageBundles: List<PackageBundle>, fileInfoProvider: PackageFileInfoProvider) {
        logger.debug(UpdateMessage(contentPackage))
        // Both lookups run before the transaction, so a missing package or storage throws
        // IllegalArgumentException with nothing changed.
        val oldPackage = requireNotNull(getPackage(contentPackage.id))
        val storage = requireNotNull(storageManager.getStorage(oldPackage.storageId))
        // The deletion and the re-adding run in one transaction; the new version goes on the old
        // one's storage and is never treated as local.
        database.runInTransaction(Runnable {
            database.packageDao().delete(oldPackage)
            addPackage(storage, contentPackage, packageBundles, fileInfoProvider, false)
        })
    }

    fun getPackage(contentId: String): ContentPackage? = database.packageDao().findById(contentId)

    fun getStorageForPackage(contentId: String): Storage? = getPackage(contentId)?.let { storageManager.getStorage(it.storageId) }

    fun getPackageFiles(contentPackage: ContentPackage): List<PackageFile> =
        database.packageFileDao().getPackageFiles(contentPackage.id, contentPackage.version)

    fun getPackageFilesWithState(contentId: String, version: Int): List<PackageFileWithState> =
        database.packageFileDao().getPackageFileInfos(contentId, version)

    fun setFileState(packageFile: PackageFile, state: FileState) =
        database.packageFileDao().updateState(packageFile.bundleId, packageFile.path, state)

    fun setInstallState(contentPackage: ContentPackage, state: PackageInstallState) {
        // Read before the update, so the event carries the state being left, for example
        // INCOMPLETE to COMPLETE.
        val oldState = getPackageState(contentPackage.id, contentPackage.version)
        database.packageDao().updateState(contentPackage.id, contentPackage.version, state)
        notifyStateChanged(contentPackage.copy(state = state), oldState, state)
    }

    fun getPackageState(contentId: String, version: Int): PackageInstallState =
        database.packageDao().getPackageState(contentId, version)

    fun removePackage(contentId: String, version: Int) {
        // An unknown id and version is a no-op and sends no event.
        val contentPackage = database.packageDao().findByIdAndVersion(contentId, version) ?: return
        database.packageDao().deleteByIdAndVersion(contentId, version)
        // The event's old state is the state the row held before deletion.
        notifyStateChanged(contentPackage.copy(state = PackageInstallState.UNKNOWN), contentPackage.state, PackageInstallState.UNKNOWN)
    }

    /**
     * Raw DAOs for callers that need queries this class does not wrap.
     */
    fun packageDao() = database.packageDao()

    fun bundleDao() = database.packageBundleDao()

    fun fileDao() = database.packageFileDao()

    /**
     * A package version of a legacy `packages.json` as a package on the storage [storageId] (state INDEXING until the
     * migration completes) with its bundles: `contentId`, `version`, `displayName` and `bundles` of `id`, `url`, `size`,
     * the file name being the URL's last path segment, as the kiosk names a bundle.
     */
    fun createPackage(storageId: String, json: JSONObject): Pair<ContentPackage, List<PackageBundle>> {
        // Each required key throws JSONException when absent; only displayName may be missing, and
        // it then becomes null.
        val contentPackage = ContentPackage(json.getString("contentId"), json.getInt("version"),
            if (json.has("displayName")) json.getString("displayName") else null, storageId, PackageInstallState.INDEXING)
        val array = json.getJSONArray("bundles")
        // For example, a bundle with id b1, a url ending in /files/issue.pkar and size 100 becomes
        // PackageBundle(b1, issue.pkar, 100, contentId, version); a URL without path segments
        // fails requireNotNull.
        return contentPackage to (0 until array.length()).map(JsonObjectAccessor(array)).map {
            PackageBundle(it.getString("id"), requireNotNull(Uri.parse(it.getString("url")).lastPathSegment), it.getLong("size"),
                contentPackage.id, contentPackage.version)
        }
    }

    /** Whether [fileName] is a `pages-`, `TOC-` or `text-` metadata file named after the `.pkar` [bundleName]. */
    fun matchesPackageFile(fileName: String, bundleName: String): Boolean =
        PackageFilesKt.isSpecialMetadataPackageFile(fileName) &&
            fileName.substringAfter('-').substringBeforeLast('.') == bundleName.substringBeforeLast('.')

    /**
     * Only the row's storage id changes; no files are touched here and no event is sent.
     */
    fun updateStorage(contentPackage: ContentPackage, storage: Storage) =
        database.packageDao().updateStorageId(contentPackage.id, contentPackage.version, storage.id)

    /** Queues the package for download (again, after a failure or a stop); the DownloadManager picks it up. */
    fun startDownload(contentId: String, version: Int, allowDownloadOnMobile: Boolean) {
        // A package that is not registered with this version throws IllegalArgumentException.
        val contentPackage = requireNotNull(database.packageDao().findByIdAndVersion(contentId, version), NoPackageMessage(contentId))
        val download = PackageDownload(contentId, version, System.currentTimeMillis(), DownloadState.IDLE, allowDownloadOnMobile, false, 0, 0)
        // insertIgnore returns -1 when the insert is ignored as a duplicate; the existing row is
        // then unpaused and its mobile flag is set from this call.
        val started = database.packageDownloadDao().insertIgnore(download) != -1L
        if (!started) {
            database.packageDownloadDao().updatePausedAndAllowDownloadOnMobile(contentId, version, false, allowDownloadOnMobile)
        }
        logger.info(StartDownloadMessage(contentPackage, started))
    }

    fun stopDownload(contentId: String): Boolean {
        val contentPackage = getPackage(contentId) ?: return false
        logger.info(StopDownloadMessage(contentPackage))
        // No queue row means there is nothing to stop, so the result is false; the version stopped
        // is the registered one.
        database.packageDownloadDao().isPaused(contentId, contentPackage.version) ?: return false
        database.packageDownloadDao().updatePaused(contentId, contentPackage.version, true)
        return true
    }

    /**
     * With no queue row, a COMPLETE package reads 100 and an INCOMPLETE one reads 0.
     */
    fun getDownloadProgress(contentId: String, version: Int): Int =
        database.packageDownloadDao().getProgress(contentId, version)
            ?: if (getPackageState(contentId, version) == PackageInstallState.COMPLETE) 100 else 0

    fun updateDownloadTimestamp(contentId: String, timestamp: Long) = database.packageDownloadDao().updateUpdatedAt(contentId, timestamp)

    private fun notifyStateChanged(contentPackage: ContentPackage, oldState: PackageInstallState, newState: PackageInstallState) {
        changes.onNext(PackageChange.PackageStateChanged(contentPackage, oldState, newState))
    }
}
