/*
 * Callbacks about package downloads; an implementer must supply onDownloadProgress, while the
 * start, stop and error callbacks default to doing nothing.
 */
package com.raltalor.purple.android.content

import com.raltalor.purple.android.content.manager.database.ContentPackage

interface DownloadListener {

    fun onDownloadStart(contentPackageDownloader: PackageDownloader, contentPackage: ContentPackage) {
    }

    fun onDownloadProgress(contentPackage: ContentPackage, percentage: Int, bytesPerSecond: Long, remainingSeconds: Long)

    fun onDownloadStop(contentPackageDownloader: PackageDownloader, contentPackage: ContentPackage) {
    }

    fun onDownloadError(contentPackageDownloader: PackageDownloader, contentPackage: ContentPackage, throwable: Throwable) {
    }
}
