package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

/**
 * Tracking event for issues that have been purchased.
 */
public class IssuePurchasedEvent extends IssueEvent {

    /**
     * Takes a full Issue, so publication fields are added.
     */
    public IssuePurchasedEvent(final Issue issue) {
        super("KIOSK_ISSUE_PURCHASED", issue);
    }
}
