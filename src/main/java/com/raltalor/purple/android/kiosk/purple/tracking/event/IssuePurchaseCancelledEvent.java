package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

/**
 * Tracking event for issue purchases that have been cancelled.
 */
public class IssuePurchaseCancelledEvent extends IssueEvent {

    /**
     * Takes a full Issue, so publication fields are added.
     */
    public IssuePurchaseCancelledEvent(final Issue issue) {
        super("KIOSK_ISSUE_PURCHASE_CANCELLED", issue);
    }
}
