/*
 * Fetches the files of one package version that are not yet finished into a folder on the given
 * storage, and marks the package COMPLETE once every file row of that version passes
 * CompleteStateFilter. download() reads the file and bundle rows, checks free space, then runs two
 * DownloadAllCoroutine passes one after the other inside runBlocking: first the rows matching
 * HasMetadataFilter, then the rest. The two public per-file methods stream one file to disk each,
 * add its bytes to the Tachometer and verify it in complete(). The volatile cancelled flag stops
 * the copy loops and is handed to FileDownloader as a lambda. The archive-source cache is emptied
 * whenever download ends.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.PackageDownloader
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.content.manager.FileDownloader
import com.raltalor.purple.android.content.manager.PackageStore
import com.raltalor.purple.android.content.manager.Tachometer
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.PackageFilesKt
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.xar.HttpXarSource
import com.raltalor.xar.XarSource
import kotlinx.coroutines.runBlocking
import mu.KLogging
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.ReentrantLock

/**
 * Downloads the missing files of one package version into its folder: metadata files first, then the others by
 * priority; `.pkar` files are read from the archive on the server by range requests, other bundles fetched whole.
 * When all files are there the package is COMPLETE; on an error the download is marked FAILED.
 */
class ContentPackageDownloaderImpl(
    private val contentManager: AndroidContentManager,
    private val database: ContentDatabase,
    private val packageStore: PackageStore,
    val contentPackage: ContentPackage,
    storage: Storage,
    private val okHttpClient: OkHttpClient
) : PackageDownloader {

    companion object : KLogging() {
        /**
         * Lives in the companion, so all instances share it and its 4 permits; it is handed out by
         * getDownloadSemaphore.
         */
        private val downloadSemaphore = Semaphore(4)
        /**
         * One lock per key, shared across instances; entries are only ever added, by
         * getPackageLock.
         */
        private val packageLocks = ConcurrentHashMap<String, ReentrantLock>()
    }

    /**
     * Volatile so that a cancel set from another thread is seen by the copy loops and by the
     * FileDownloader lambda.
     */
    @Volatile
    var cancelled = false

    private val folder = PackageFilesKt.getPathForContentPackageVersion(storage, contentPackage)
    /**
     * Holds at most 4 archive sources, keyed by bundle; CacheRemovalListener is called on eviction
     * and on the invalidateAll in download's finally.
     */
    private val xarSources: Cache<PackageBundle, XarSource> =
        CacheBuilder.newBuilder().maximumSize(4).removalListener(CacheRemovalListener).build()
    /**
     * Holds 0 until download replaces it with a tachometer sized to the required bytes.
     */
    private var tachometer = Tachometer(0)
    /**
     * Starts at 1 and is kept at least 1, so the division in updateDownloadProgressAndState never
     * divides by zero.
     */
    private var expectedBytes = 1L

    fun getDownloadSemaphore() = downloadSemaphore

    /**
     * Kotlin's getOrPut on a ConcurrentMap uses putIfAbsent, so racing callers with the same key
     * all get the one lock that was stored.
     */
    fun getPackageLock(key: String): ReentrantLock = packageLocks.getOrPut(key) { ReentrantLock() }

    fun getContentPackageFolderOf(): File = folder

    fun download() {
        contentManager.onDownloadStart(this, contentPackage)
        try {
            // Rows matching CompleteStateFilter are dropped, and the rest are ordered from highest
            // to lowest priority.
            val files = database.packageFileDao().getPackageFileInfos(contentPackage.id, contentPackage.version)
                .filterNot(CompleteStateFilter).sortedByDescending { it.priority }
            if (files.isNotEmpty()) folder.mkdirs() // a package with nothing left to fetch (complete by an update, or removed) keeps its folder as it is
            // Example: three files of 10, 20 and 30 MB need 60 MB usable in the folder, or
            // NotEnoughFreeSpaceException goes to the catch below; with no files the total is 0
            // and the check passes.
            val required = files.sumOf(ByteCountSelector)
            if (required > folder.usableSpace) throw NotEnoughFreeSpaceException(required, folder.usableSpace)
            val bundles = database.packageBundleDao().findByPackageVersion(contentPackage.id, contentPackage.version).associateBy { it.id }
            tachometer = Tachometer(required)
            expectedBytes = maxOf(1L, required)
            // FileDownloader gets a lambda that reads the live cancelled flag, not a copy of its
            // current value.
            val fileDownloader = FileDownloader(okHttpClient) { cancelled }
            val (metadata, others) = files.partition(HasMetadataFilter)
            // runBlocking holds this thread until both calls return, and the second call starts
            // only after the first returns.
            runBlocking(DispatcherProvider()) {
                logger.debug(EnsureMetadataMessage)
                DownloadAllCoroutine(this@ContentPackageDownloaderImpl, metadata, bundles, tachometer, fileDownloader)(this)
                DownloadAllCoroutine(this@ContentPackageDownloaderImpl, others, bundles, tachometer, fileDownloader)(this)
            }
            // Fresh read of every row, so only rows finished during the passes count; if any are
            // left incomplete, for example after a cancel, the state and the download record stay
            // as they are.
            val complete = database.packageFileDao().getPackageFileInfos(contentPackage.id, contentPackage.version).all(CompleteStateFilter)
            if (complete) {
                packageStore.setInstallState(contentPackage, PackageInstallState.COMPLETE)
                database.packageDownloadDao().deleteById(contentPackage.id, contentPackage.version)
            }
            contentManager.onDownloadStop(this, contentPackage)
        } catch (e: Exception) {
            // After a cancel, any exception counts as a normal stop, so nothing is marked FAILED.
            if (cancelled) {
                contentManager.onDownloadStop(this, contentPackage)
                return
            }
            logger.error(e) { "[${contentPackage.id}] download failed" }
            database.packageDownloadDao().markFailed(contentPackage.id, contentPackage.version)
            contentManager.onDownloadError(this, contentPackage, e)
        } finally {
            xarSources.invalidateAll()
        }
    }

    private fun urlOf(bundle: PackageBundle): HttpUrl =
        requireNotNull(contentManager.getPackageBundleUrlProvider()) { "No UrlProvider for package bundles" }.getUrlForPackageBundle(bundle)

    fun downloadContentBundleAsset(bundleName: String, bundle: PackageBundle, file: PackageFileWithState, folder: File, tachometer: Tachometer) {
        if (cancelled) return
        // The loader runs only on a cache miss, so files of one bundle share a single
        // HttpXarSource while it stays in the cache.
        val source = xarSources.get(bundle) {
            logger.debug(XarSourceCreationMessage(bundle))
            HttpXarSource(urlOf(bundle), okHttpClient)
        }
        val entry = source.getEntry(file.path) ?: throw DownloadException(FileNotFoundException("${file.path} not in $bundleName"))
        val target = File(folder, file.path)
        target.parentFile?.mkdirs()
        entry.inputStream.use { input ->
            target.outputStream().use { output ->
                val buffer = ByteArray(8192)
                // The flag is checked before each 8 KiB read; a cancel leaves a partial file and
                // skips complete(), so the file's row stays unchanged.
                while (!cancelled) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    tachometer.add(read.toLong())
                }
            }
        }
        if (!cancelled) complete(file, target)
    }

    fun downloadContentBundleContentFile(bundleName: String, bundle: PackageBundle, file: PackageFileWithState, folder: File,
                                         tachometer: Tachometer, fileDownloader: FileDownloader) {
        if (cancelled) return
        logger.debug(DownloadingMessage(bundle))
        val target = File(folder, file.path)
        when (val result = fileDownloader.download(urlOf(bundle), target) { tachometer.add(it) }) {
            is FileDownloader.Result.Success -> {
                logger.debug(DownloadSuccessMessage(contentPackage, result))
                complete(file, target)
            }
            is FileDownloader.Result.Cancelled -> logger.info(DownloadCancelledMessage(contentPackage, result))
            is FileDownloader.Result.Failed -> {
                logger.warn(DownloadFailedMessage(contentPackage, result))
                logger.info(IncompleteDeleteMessage(contentPackage, bundle))
                target.delete()
                // Wraps the transport error if there is one, otherwise an IOException carrying the
                // HTTP status, e.g. 404.
                throw DownloadException(result.error ?: IOException("HTTP ${result.code} for $bundleName"))
            }
        }
    }

    /** Marks the file COMPLETE when its size (and checksum, if known) match. */
    private fun complete(file: PackageFileWithState, target: File) {
        val packageFile = PackageFilesKt.toPackageFile(file)
        // Example: an entry of 1000 bytes that wrote only 999 fails the size test, so the file is
        // deleted and its state is left unchanged.
        if (target.length() != file.size || (PackageFilesKt.hasChecksum(packageFile) && !PackageFilesKt.compareChecksum(packageFile, target))) {
            target.delete()
            throw DownloadException(IOException("Size or checksum of ${file.path} do not match"))
        }
        database.packageFileDao().updateState(file.bundleId, file.path, FileState.COMPLETE)
    }

    fun updateDownloadProgressAndState(totalBytes: Long) {
        // Example: 30 of 120 bytes gives 30*100/120 = 25; anything above 100 is clamped to 100.
        val progress = (totalBytes * 100 / expectedBytes).toInt().coerceAtMost(100)
        database.packageDownloadDao().updateProgress(contentPackage.id, contentPackage.version, progress)
        contentManager.onDownloadProgress(contentPackage, progress, tachometer.bytesPerSecond, tachometer.remainingSeconds)
    }
}
