/*
 * Builds, only when invoked, the log text for a cancellation receiver cancelling an active
 * download, tagged with that download's package id.
 */
package com.raltalor.purple.android.content.manager.downloads

internal class CancelDownloadLog(private val activeDownload: DownloadService.ActiveDownload) : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "cancellationReceiver.onReceive -> cancel ${activeDownload.contentPackage.id}"
}
