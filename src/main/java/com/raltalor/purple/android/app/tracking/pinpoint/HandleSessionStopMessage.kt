/*
 * Returns the constant log text that marks a session stop.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal object HandleSessionStopMessage : () -> String {
    override fun invoke(): String {

        return "handleSessionStop"

    }
}
