/*
 * Singleton supplier of the constant log line for starting the download service in the foreground.
 */
package com.raltalor.purple.android.content.manager.downloads

internal object StartForegroundLog : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "Starting download service - start foreground"
}
