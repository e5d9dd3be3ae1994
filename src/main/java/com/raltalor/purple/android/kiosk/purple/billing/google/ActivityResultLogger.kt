/*
 * Builds a log line with the request code, result code and intent only when invoked, printing null
 * if no intent arrived.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import android.content.Intent

internal class ActivityResultLogger(
    private val requestCode: Int,
    private val resultCode: Int,
    private val data: Intent?
) : () -> String {
    override fun invoke(): String {
        return "handleActivityResult[requestCode=${requestCode}, resultCode=$resultCode, data=$data]"
    }
}
