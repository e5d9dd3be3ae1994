/*
 * Downloads all files of a package concurrently and returns once every one has finished. Each file
 * runs in its own async coroutine in the caller's scope. A semaphore from the downloader limits
 * how many downloads run at once, and a lock fetched by bundle id is held around each download.
 * The bundle decides whether the asset path or the content-file path is used. After each download
 * succeeds, the shared tachometer's running byte total is passed back to the downloader.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.FileDownloader
import com.raltalor.purple.android.content.manager.Tachometer
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.PackageFilesKt
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Starts one download per package file in the given scope and waits until all of them are done.
 *
 * @param packageBundles bundles of the package, looked up by the bundle name of each file
 */
internal class DownloadAllCoroutine(
    private val contentPackageDownloader: ContentPackageDownloaderImpl,
    private val packageFiles: List<PackageFileWithState>,
    private val packageBundles: Map<String, PackageBundle>,
    private val tachometer: Tachometer,
    private val fileDownloader: FileDownloader
) : suspend (CoroutineScope) -> List<Unit> {

    /**
     * Returns one Unit per file, in packageFiles order, and starts nothing for an empty list;
     * awaitAll throws as soon as any download fails.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Unit> {
        // waiting for all coroutines
        return packageFiles
            .map { file ->
                scope.async {
                    // The permit is taken before try, so an interrupted acquire leaves nothing to
                    // release. The permit count caps the number of parallel downloads.
                    contentPackageDownloader.getDownloadSemaphore().acquire()
                    System.nanoTime()
                    try {
                    val lock = contentPackageDownloader.getPackageLock(file.bundleId)
                    lock.withLock {
                        val bundleName = file.bundleId
                        // Throws IllegalArgumentException when packageBundles has no entry for the
                        // file's bundleId; because this is inside try, the permit is still
                        // released.
                        val bundle = requireNotNull(packageBundles[bundleName])
                        // Bundles accepted by isPkar take the asset path; every other bundle takes
                        // the content-file path, which alone also receives fileDownloader.
                        if (PackageFilesKt.isPkar(bundle)) {
                            contentPackageDownloader.downloadContentBundleAsset(
                                bundleName,
                                bundle,
                                file,
                                contentPackageDownloader.getContentPackageFolderOf(),
                                tachometer
                            )
                        } else {
                            contentPackageDownloader.downloadContentBundleContentFile(
                                bundleName,
                                bundle,
                                file,
                                contentPackageDownloader.getContentPackageFolderOf(),
                                tachometer,
                                fileDownloader
                            )
                        }
                    }
                    } finally {
                        contentPackageDownloader.getDownloadSemaphore().release()
                    }
                    // Runs after the permit is freed and only if the download returned normally.
                    // It reports the tachometer's total for all files, not the bytes of this file.
                    contentPackageDownloader.updateDownloadProgressAndState(tachometer.totalBytes)
                }
            }.awaitAll()
    }
}
