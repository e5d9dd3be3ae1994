/*
 * Singleton supplier of one constant log line for stopping the download service.
 */
package com.raltalor.purple.android.content.manager.downloads

internal object StoppingServiceLog : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "Stopping download service"
}
