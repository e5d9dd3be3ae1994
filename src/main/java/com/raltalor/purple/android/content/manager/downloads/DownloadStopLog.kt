/*
 * Builds the download-stop log line only when invoked, with the content package id in brackets, so
 * id 42 gives "[42] onDownloadStop".
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.ContentPackage

internal class DownloadStopLog(private val contentPackage: ContentPackage) : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "[${contentPackage.id}] onDownloadStop"
}
