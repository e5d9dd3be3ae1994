/*
 * Returns the constant log text that marks a session start.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal object HandleSessionStartMessage : () -> String {
    override fun invoke(): String {

        return "handleSessionStart"

    }
}
