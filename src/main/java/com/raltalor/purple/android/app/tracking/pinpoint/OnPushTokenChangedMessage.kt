/*
 * Formats a changed push token into a bracketed log text for onPushTokenChanged.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal class OnPushTokenChangedMessage(private val token: String) : () -> String {
    override fun invoke(): String {

        return "onPushTokenChanged[token=$token]"

    }
}
