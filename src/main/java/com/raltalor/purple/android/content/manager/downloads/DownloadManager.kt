package com.raltalor.purple.android.content.manager.downloads

import android.app.Application
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.content.PackageDownloader
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.content.manager.CountingNamedThreadFactory
import com.raltalor.purple.android.content.manager.PackageStore
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.PackageDownloadSummary
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import mu.KLogging
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Runs the downloads of `package_downloads` that are not paused, one package at a time, while downloads are enabled
 * and the network allows (Wi-Fi, or mobile where the download allows it); a paused download is cancelled.
 * The [DownloadService] runs in the foreground while a download is active.
 */
class DownloadManager(
    private val application: Application,
    private val contentManager: AndroidContentManager,
    private val database: ContentDatabase,
    private val packageStore: PackageStore,
    private val connectivityService: ConnectivityService
) {
    companion object : KLogging()

    private val executor = Executors.newSingleThreadExecutor(CountingNamedThreadFactory("ContentDownload"))
    private val active = ConcurrentHashMap<String, ContentPackageDownloaderImpl>()

    @Volatile
    private var downloadsEnabled = true

    fun initialize(): Completable = Completable.fromAction {
        database.packageDownloadDao().observeUnpaused().observeOn(Schedulers.io())
            .subscribe({ update(it) }, { logger.error(it) { "Observing downloads failed" } })
    }

    fun setDownloadsEnabled(downloadsEnabled: Boolean) {
        this.downloadsEnabled = downloadsEnabled
        Schedulers.io().scheduleDirect { update(database.packageDownloadDao().observeUnpaused().blockingFirst()) }
    }

    fun getPackageDownloader(contentId: String): PackageDownloader? = active[contentId]

    @Synchronized
    private fun update(downloads: List<PackageDownloadSummary>) {
        val unpaused = downloads.map { it.packageId }.toSet()
        active.values.filter { !downloadsEnabled || it.contentPackage.id !in unpaused }.forEach { it.cancelled = true }
        if (!downloadsEnabled) return
        downloads.filter { !active.containsKey(it.packageId) && (it.allowDownloadOnMobile || connectivityService.isConnectedToWifi()) }.forEach { download ->
            val contentPackage = database.packageDao().findByIdAndVersion(download.packageId, download.packageVersion) ?: return@forEach
            val storage = database.storageDao().findById(contentPackage.storageId) ?: return@forEach
            val downloader = ContentPackageDownloaderImpl(contentManager, database, packageStore, contentPackage, storage,
                contentManager.`getOkHttpClient$content_manager_release`())
            active[contentPackage.id] = downloader
            DownloadService.start(application, downloader)
            executor.execute {
                try {
                    downloader.download()
                } finally {
                    active.remove(contentPackage.id)
                    DownloadService.stop(application, downloader)
                    if (downloader.cancelled) {
                        Schedulers.io().scheduleDirect { update(database.packageDownloadDao().observeUnpaused().blockingFirst()) }
                    }
                }
            }
        }
    }
}
