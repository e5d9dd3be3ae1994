/*
 * Supplies the fixed log message for a restore call.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

internal object RestoreLogger : () -> String {
    override fun invoke(): String {
        return "restore"
    }
}
