/*
 * Formats a log line for an init call from the context and listener, using their toString output,
 * built only when invoked.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import android.content.Context
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy

internal class InitLogger(
    private val context: Context,
    private val listener: BillingServiceStrategy.BillingListener
) : () -> String {
    override fun invoke(): String {
        return "init[context=$context, listener=$listener]"
    }
}
