/*
 * Wraps a throwable as a no-argument function that builds an "Error: "-prefixed string from its
 * message.
 */
package com.raltalor.purple.android.kiosk.purple.preview

internal class EFClosure(private val throwable: Throwable) : () -> String {

    override fun invoke(): String {
        return getErrorMessage()
    }

    fun getErrorMessage(): String {
        return "Error: ${throwable.message}"
    }
}
