/*
 * Singleton KioskRequest: the private constructor leaves instance as the one object every caller
 * shares.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.KioskRequest;

public class PurchaseStateEntitlement extends KioskRequest {
    public final static PurchaseStateEntitlement instance = new PurchaseStateEntitlement();

    private PurchaseStateEntitlement() {
    }
}
