package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for entitlement log-in screen link2 has been tapped.
 */
public class EntitlementLink2OpenedEvent extends EventTracking {

    /**
     * Same keys as the link1 event. Only the event key tells the links apart.
     */
    public EntitlementLink2OpenedEvent(final String label, final String url) {
        super("KIOSK_ENTITLEMENT_LINK2_OPENED");

        putOptionalParameter("LABEL", label);
        putOptionalParameter("URL", url);
    }

}
