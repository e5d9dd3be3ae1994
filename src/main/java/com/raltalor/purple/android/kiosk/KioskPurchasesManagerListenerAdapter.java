package com.raltalor.purple.android.kiosk;

/**
 * A {@link KioskService.Listener} whose purchase-refresh callbacks do nothing until overridden.
 */
public abstract class KioskPurchasesManagerListenerAdapter implements KioskService.Listener {

    public void onPurchasesUpdated() {
    }

    public void onPurchasesUnchanged() {
    }

    public void onPurchasesFailed() {
    }
}
