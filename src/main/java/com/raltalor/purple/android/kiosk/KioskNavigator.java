package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;
import com.raltalor.purple.android.kiosk.tracking.purchase.PurchaseTracking;
import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

public interface KioskNavigator {

    void trackEvent(EventTracking eventTracking);

    void trackEvent(ScreenTracking screenTracking);

    void trackEvent(PurchaseTracking purchaseTracking);

    void setUserProperty(String identifier, boolean value);
}
