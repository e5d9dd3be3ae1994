package com.raltalor.purple.android.app.purple.settings

/**
 * Error message provider to defer the string concatenation.
 */
internal class ErrorMessageProvider(private val e: Throwable) : () -> String {

    /**
     * The string is built on each call, not at construction.
     */
    override fun invoke(): String {
        return "Error setting storage path: $e"
    }
}
