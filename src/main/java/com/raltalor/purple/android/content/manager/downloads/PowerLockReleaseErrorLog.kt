/*
 * Formats a power-lock release failure from the exception message; a null message appears as the
 * text "null".
 */
package com.raltalor.purple.android.content.manager.downloads

internal class PowerLockReleaseErrorLog(private val exception: Exception) : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "Error releasing power lock: ${exception.message}"
}
