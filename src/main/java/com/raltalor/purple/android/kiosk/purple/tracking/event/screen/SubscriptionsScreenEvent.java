/*
 * Screen-tracking event with the fixed name KIOSK_SUBSCRIPTIONS and no parameters.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.event.screen;

import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

/** The manage-subscriptions screen was shown. */
public class SubscriptionsScreenEvent extends ScreenTracking {

    public SubscriptionsScreenEvent() {
        super("KIOSK_SUBSCRIPTIONS");
    }
}
