/*
 * Supplies on each call a log line that embeds the received cancellation intent through its string
 * form.
 */
package com.raltalor.purple.android.content.manager.downloads

import android.content.Intent

internal class CancellationIntentLog(private val intent: Intent) : Function0<String> {

    override fun invoke(): String = describe()

    fun describe(): String = "cancellationReceiver.onReceive: $intent"
}
