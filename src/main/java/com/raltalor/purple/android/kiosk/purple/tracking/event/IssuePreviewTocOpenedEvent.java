package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

/**
 * Tracking event for issue preview tables of contents that have been opened.
 */
public class IssuePreviewTocOpenedEvent extends IssueEvent {

    /**
     * For a PreviewIssue, properties come from its wrapped issue.
     */
    public IssuePreviewTocOpenedEvent(final BaseIssue issue) {
        super("KIOSK_ISSUE_PREVIEW_TOC_OPENED", issue);
    }
}
