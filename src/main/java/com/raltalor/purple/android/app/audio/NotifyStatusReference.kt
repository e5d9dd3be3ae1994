/*
 * Turns a receiver's notifyStatus method into a function value, so invoking it with a status
 * passes that status straight to the receiver.
 */
package com.raltalor.purple.android.app.audio

internal class NotifyStatusReference(private val receiver: MediaJavaScriptInterface) :
    (BackgroundAudioService.Status) -> Unit {

    override fun invoke(status: BackgroundAudioService.Status) {
        callNotifyStatus(status)
    }

    fun callNotifyStatus(status: BackgroundAudioService.Status) {
        receiver.notifyStatus(status)
    }
}
