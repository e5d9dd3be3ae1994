package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

/**
 * Tracking event for issue tables of contents that have been opened.
 */
public class IssueTocOpenedEvent extends IssueEvent {

    /**
     * Accepts any BaseIssue. Publication fields are added only for a full Issue.
     */
    public IssueTocOpenedEvent(final BaseIssue issue) {
        super("KIOSK_ISSUE_TOC_OPENED", issue);
    }
}
