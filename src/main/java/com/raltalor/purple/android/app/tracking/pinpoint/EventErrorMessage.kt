/*
 * Builds an error log text from an exception's message; an absent message prints as "null".
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal class EventErrorMessage(private val exception: Exception) : () -> String {
    override fun invoke(): String {

        return "Error during pinpoint event: ${exception.message}"

    }
}
