/*
 * Singleton supplier of one constant log line for starting the download service.
 */
package com.raltalor.purple.android.content.manager.downloads

internal object StartingServiceLog : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "Starting download service"
}
