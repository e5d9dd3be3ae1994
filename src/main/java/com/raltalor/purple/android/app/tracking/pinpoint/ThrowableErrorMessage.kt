/*
 * Builds the error log text that ErrorConsumer passes along; an absent throwable message prints as
 * "null".
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal class ThrowableErrorMessage(private val throwable: Throwable) : () -> String {
    override fun invoke(): String {

        return "Error during pinpoint event: ${throwable.message}"
    }
}
