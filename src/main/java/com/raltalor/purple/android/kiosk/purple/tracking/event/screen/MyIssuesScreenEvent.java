package com.raltalor.purple.android.kiosk.purple.tracking.event.screen;

import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

/** The list of the issues on the device was shown. */
public class MyIssuesScreenEvent extends ScreenTracking {

    /**
     * KIOSK_MY_ISSUES is the screen name reported to tracking.
     */
    public MyIssuesScreenEvent() {
        super("KIOSK_MY_ISSUES");
    }
}
