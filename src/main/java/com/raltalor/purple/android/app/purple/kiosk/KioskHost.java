package com.raltalor.purple.android.app.purple.kiosk;

import android.app.Activity;
import android.os.Bundle;

import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;

import java.util.List;

/**
 * The application as the kiosk sees it: its kiosk, and opening content in the reader after an access check.
 */
public interface KioskHost {

    KioskManager getKioskManager();

    KioskLifecycleManager getKioskLifecycleManager();

    void openContent(Activity activity, String contentId, Bundle extras, TransitionType transitionType);

    /**
     * The list form of openContent. initialContentId names the content to start at among
     * contentIds.
     */
    void openPresenter(Activity activity, List<String> contentIds, String initialContentId, Bundle extras,
                       TransitionType transitionType);
}
