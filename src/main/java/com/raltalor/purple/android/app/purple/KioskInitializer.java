package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

/**
 * Modules phase: the kiosk starts (its sync, login observer and content manager) once the app status is known.
 */
public class KioskInitializer extends InitializationTask {

    private final KioskLifecycleManager kiosk;

    public KioskInitializer(KioskLifecycleManager kiosk) {
        this.kiosk = kiosk;
    }

    @Override
    protected void performInitialization(final InitializationCallback callback) {
        if (kiosk == null) {
            callback.onTaskCompleted();
            return;
        }
        kiosk.notifyCallback(new KioskLifecycleManager.KioskCallback() {
            @Override
            public void onStart() {
                callback.onTaskCompleted();
            }

            @Override
            public void onFailure(Exception exception) {
                // the kiosk has logged its start error; the app goes on to the kiosk, which offers to load it again
                callback.onTaskCompleted();
            }
        });
    }
}
