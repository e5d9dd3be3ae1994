/*
 * Formats a received push message into a bracketed log text; a null message is written as null.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

import com.raltalor.purple.android.app.push.PushMessage

internal class OnPushReceivedMessage(private val pushMessage: PushMessage?) : () -> String {
    override fun invoke(): String {

        return "onPushReceived[pushMessage=$pushMessage]"

    }
}
