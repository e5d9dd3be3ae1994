package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

/**
 * Tracking event for issues that have been opened.
 */
public class IssueOpenedEvent extends IssueEvent {

    /**
     * Accepts any BaseIssue, including a preview.
     */
    public IssueOpenedEvent(final BaseIssue issue) {
        super("KIOSK_ISSUE_OPENED", issue);
    }
}
