package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.kiosk.KioskManager;

/**
 * Modules phase: the kiosk loads its state (the catalog) once the app status is known.
 */
public class KioskInitializer extends InitializationTask {

    private final KioskManager kioskManager;

    public KioskInitializer(KioskManager kioskManager) {
        this.kioskManager = kioskManager;
    }

    @Override
    protected void performInitialization(InitializationCallback callback) {
        if (kioskManager != null) {
            kioskManager.refresh();
        }
        callback.onTaskCompleted();
    }
}
