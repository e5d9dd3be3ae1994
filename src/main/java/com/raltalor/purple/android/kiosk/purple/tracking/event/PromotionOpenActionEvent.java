package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for promotion actions that have been opened, carrying the action URL.
 */
public class PromotionOpenActionEvent extends EventTracking {

    /**
     * The action string is sent under ACTION_URL exactly as given.
     */
    public PromotionOpenActionEvent(final String action) {
        super("KIOSK_PROMOTION_OPEN_ACTION");

        putOptionalParameter("ACTION_URL", action);
    }
}
