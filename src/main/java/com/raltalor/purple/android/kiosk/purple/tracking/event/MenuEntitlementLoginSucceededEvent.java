package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for entitlements that have been logged in from menu.
 */
public class MenuEntitlementLoginSucceededEvent extends EventTracking {

    /**
     * Carries no parameters. Only the event key is recorded.
     */
    public MenuEntitlementLoginSucceededEvent() {
        super("KIOSK_MENU_ENTITLEMENT_LOGIN_SUCCEEDED");
    }
}
