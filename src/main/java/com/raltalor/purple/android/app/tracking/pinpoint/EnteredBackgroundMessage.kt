/*
 * Returns a fixed log text saying the app went to the background.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal object EnteredBackgroundMessage : () -> String {
    override fun invoke(): String {

        return "Detected application has entered the background."

    }
}
