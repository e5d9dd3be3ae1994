/*
 * Wraps the service's receipt persistence as a function, forwarding each receipt list to it
 * unchanged.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

internal class PersistReceiptsFunction(
    private val service: GoogleBillingService
) : (List<GooglePurchaseReceipt>) -> Unit {
    override fun invoke(purchaseReceipts: List<GooglePurchaseReceipt>) {
        service.persistPurchaseReceipts(purchaseReceipts)
    }
}
