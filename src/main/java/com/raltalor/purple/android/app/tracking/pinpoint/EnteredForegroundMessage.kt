/*
 * Returns a fixed log text saying the app came to the foreground.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal object EnteredForegroundMessage : () -> String {
    override fun invoke(): String {

        return "Detected application has entered the foreground."

    }
}
