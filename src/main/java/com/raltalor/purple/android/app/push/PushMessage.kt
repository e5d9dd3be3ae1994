package com.raltalor.purple.android.app.push

/**
 * A received push message: its data and its optional notification payload.
 */
data class PushMessage(val data: Map<String, String>, val notification: Notification?) {

    /**
     * The notification payload of a [PushMessage].
     */
    data class Notification(val title: String?, val body: String?)
}
