/*
 * Builds a log message naming the content id for which no download was found.
 */
package com.raltalor.purple.android.content.manager.downloads

internal class NoDownloadFoundLog(private val contentId: String) : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "No download for $contentId found"
}
