package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for entitlement log-in screen link1 has been tapped.
 */
public class EntitlementLink1OpenedEvent extends EventTracking {

    /**
     * The label and URL are passed through exactly as given, with no case change.
     */
    public EntitlementLink1OpenedEvent(final String label, final String url) {
        super("KIOSK_ENTITLEMENT_LINK1_OPENED");

        putOptionalParameter("LABEL", label);
        putOptionalParameter("URL", url);
    }

}
