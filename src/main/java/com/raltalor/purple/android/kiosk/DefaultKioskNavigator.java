package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;
import com.raltalor.purple.android.kiosk.tracking.purchase.PurchaseTracking;
import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The navigator a {@link KioskLifecycleManager} hands out until the app sets its own: it only logs what it is given.
 */
class DefaultKioskNavigator implements KioskNavigator {

    private static final Logger logger = LoggerFactory.getLogger(DefaultKioskNavigator.class);

    @Override
    public void trackEvent(EventTracking eventTracking) {
        logger.debug("No kiosk navigator set, event not tracked: {}", eventTracking);
    }

    @Override
    public void trackEvent(ScreenTracking screenTracking) {
        logger.debug("No kiosk navigator set, screen not tracked: {}", screenTracking);
    }

    @Override
    public void trackEvent(PurchaseTracking purchaseTracking) {
        logger.debug("No kiosk navigator set, purchase not tracked: {}", purchaseTracking);
    }

    @Override
    public void setUserProperty(String identifier, boolean value) {
        logger.debug("No kiosk navigator set, user property not set: {}={}", identifier, value);
    }
}
