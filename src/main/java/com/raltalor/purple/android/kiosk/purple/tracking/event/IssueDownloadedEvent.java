package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

/**
 * Tracking event for issues that have been downloaded.
 */
public class IssueDownloadedEvent extends IssueEvent {

    /**
     * Takes a full Issue, so publication fields are always attempted.
     */
    public IssueDownloadedEvent(final Issue issue) {
        super("KIOSK_ISSUE_DOWNLOADED", issue);
    }

}
