package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

/**
 * Tracking event for issues that have been deleted.
 */
public class IssueDeletedEvent extends IssueEvent {

    /**
     * Takes a full Issue, so PUBLICATION_ID and PUBLICATION_NAME are added.
     */
    public IssueDeletedEvent(final Issue issue) {
        super("KIOSK_ISSUE_DELETED", issue);
    }
}
