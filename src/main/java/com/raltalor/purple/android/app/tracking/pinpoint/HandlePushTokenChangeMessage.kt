/*
 * Formats a new push token into a bracketed log text for handlePushTokenChange.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal class HandlePushTokenChangeMessage(private val token: String) : () -> String {
    override fun invoke(): String {

        return "handlePushTokenChange[token=$token]"
    }
}
