/*
 * Singleton supplier of one constant log message about a missing content id.
 */
package com.raltalor.purple.android.content.manager.downloads

internal object NoContentIdLog : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "No content id"
}
