/*
 * Wraps an exception as a no-argument function that returns "Error: " followed by its message.
 */
package com.raltalor.purple.android.commons.view.webview

internal class ErrorMessageB(private val exception: Exception) : () -> String {

    override fun invoke(): String = errorMessage()

    fun errorMessage(): String {
        return "Error: ${exception.message}"
    }
}
