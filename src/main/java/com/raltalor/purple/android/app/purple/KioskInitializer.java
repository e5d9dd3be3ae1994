package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modules phase: the kiosk starts (its sync, login observer and content manager) once the app status is known; the
 * app's start does not wait for it (the kiosk screen shows its loading state and offers to load again).
 */
public class KioskInitializer extends InitializationTask {

    private static final Logger logger = LoggerFactory.getLogger(KioskInitializer.class);

    private final KioskLifecycleManager kiosk;

    public KioskInitializer(KioskLifecycleManager kiosk) {
        this.kiosk = kiosk;
    }

    @Override
    protected void performInitialization(final InitializationCallback callback) {
        // A null kiosk is allowed; the task then just completes.
        if (kiosk != null) {
            // The callback only logs. A failed kiosk start is not passed on and does not fail this
            // task.
            kiosk.notifyCallback(new KioskLifecycleManager.KioskCallback() {
                @Override
                public void onStart() {
                    logger.debug("Kiosk started");
                }

                @Override
                public void onFailure(Exception exception) {
                    logger.warn("Kiosk start failed: {}", exception.getMessage());
                }
            });
        }
        // The task completes at once, without waiting for onStart or onFailure.
        callback.onTaskCompleted();
    }
}
