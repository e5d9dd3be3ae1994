/*
 * Builds an update log line only when invoked, pairing the content package id with the download's
 * string form, so id 42 gives "[42] updateDownload -> " followed by that text.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageDownload

internal class UpdateDownloadLog(
    private val contentPackage: ContentPackage,
    private val packageDownload: PackageDownload
) : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "[${contentPackage.id}] updateDownload -> $packageDownload"
}
