package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for entitlement logins from menu that have failed.
 */
public class MenuEntitlementLoginFailedEvent extends EventTracking {

    /**
     * Carries no parameters. Only the event key is recorded.
     */
    public MenuEntitlementLoginFailedEvent() {
        super("KIOSK_MENU_ENTITLEMENT_LOGIN_FAILED");
    }
}
