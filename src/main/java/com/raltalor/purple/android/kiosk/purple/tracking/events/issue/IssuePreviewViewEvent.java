/*
 * Screen-tracking event named KIOSK_ISSUE_PREVIEW that records the issue's identifier and display
 * name. A null issue throws when its getters are called.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.events.issue;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

/** The preview screen of an issue was shown. */
public class IssuePreviewViewEvent extends ScreenTracking {

    public IssuePreviewViewEvent(final Issue issue) {
        super("KIOSK_ISSUE_PREVIEW");
        putOptionalParameter("ISSUE_ID", issue.getIdentifier());
        putOptionalParameter("ISSUE_NAME", issue.getDisplayName());
    }
}
