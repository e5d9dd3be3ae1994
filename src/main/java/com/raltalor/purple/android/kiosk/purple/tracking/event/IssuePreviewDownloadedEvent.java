package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

/**
 * Tracking event for preview issues that have been downloaded.
 */
public class IssuePreviewDownloadedEvent extends IssueEvent {

    /**
     * Takes a full Issue even though it is a preview event, so publication fields are added.
     */
    public IssuePreviewDownloadedEvent(final Issue issue) {
        super("KIOSK_ISSUE_PREVIEW_DOWNLOADED", issue);
    }

}
