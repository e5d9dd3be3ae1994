package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

/**
 * Tracking event for issue previews that have been opened.
 */
public class IssuePreviewOpenedEvent extends IssueEvent {

    /**
     * For a PreviewIssue, properties come from its wrapped issue.
     */
    public IssuePreviewOpenedEvent(final BaseIssue issue) {
        super("KIOSK_ISSUE_PREVIEW_OPENED", issue);
    }
}
