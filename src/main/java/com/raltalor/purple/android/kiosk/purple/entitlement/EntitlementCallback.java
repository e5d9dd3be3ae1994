/*
 * Single no-argument callback for reacting to entitlement changes.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public interface EntitlementCallback {
    void onEntitlementChanged();
}
