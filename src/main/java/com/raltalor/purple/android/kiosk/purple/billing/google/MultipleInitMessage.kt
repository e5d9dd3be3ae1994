/*
 * Supplies the fixed warning text logged when billing init repeats.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

internal object MultipleInitMessage : () -> String {
    override fun invoke(): String {
        return "Trying to init GoogleBillingService multiple times"
    }
}
