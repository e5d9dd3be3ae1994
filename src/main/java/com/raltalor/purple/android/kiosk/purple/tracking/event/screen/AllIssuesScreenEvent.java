package com.raltalor.purple.android.kiosk.purple.tracking.event.screen;

import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

/** The list of all issues was shown. */
public class AllIssuesScreenEvent extends ScreenTracking {

    /**
     * KIOSK_ALL_ISSUES is the screen name reported to tracking.
     */
    public AllIssuesScreenEvent() {
        super("KIOSK_ALL_ISSUES");
    }
}
