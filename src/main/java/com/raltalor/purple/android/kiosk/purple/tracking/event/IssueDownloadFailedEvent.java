package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

/**
 * Tracking event for issue downloads that have failed.
 */
public class IssueDownloadFailedEvent extends IssueEvent {

    /**
     * Accepts any BaseIssue. Publication fields are added only for a full Issue.
     */
    public IssueDownloadFailedEvent(final BaseIssue baseIssue) {
        super("KIOSK_ISSUE_DOWNLOAD_FAILED", baseIssue);
    }

}
