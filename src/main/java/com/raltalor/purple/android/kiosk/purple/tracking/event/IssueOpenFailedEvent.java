package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for issues that can't be opened.
 */
public class IssueOpenFailedEvent extends EventTracking {

    /**
     * Only the id is known here, so this extends EventTracking directly and sends no name, product
     * or properties.
     */
    public IssueOpenFailedEvent(final String issueId) {
        super("KIOSK_ISSUE_OPEN_FAILED");
        putOptionalParameter("ISSUE_ID", issueId);
    }
}
