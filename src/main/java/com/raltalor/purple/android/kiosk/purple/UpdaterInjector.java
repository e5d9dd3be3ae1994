/*
 * Assigns a KioskSyncManager straight to the package-private field of a
 * KioskNotFoundDialogFragment through the static injectUpdater method, while the constructor only
 * stores a provider of such managers.
 */
package com.raltalor.purple.android.kiosk.purple;

import javax.inject.Provider;

/**
 * Injects the kiosk updater into a {@link KioskNotFoundDialogFragment}.
 */
public final class UpdaterInjector {
    private final Provider<KioskSyncManager> updaterProvider;

    public UpdaterInjector(Provider<KioskSyncManager> updaterProvider) {
        this.updaterProvider = updaterProvider;
    }

    public static void injectUpdater(KioskNotFoundDialogFragment instance, KioskSyncManager kioskUpdater) {
        instance.kioskUpdater = kioskUpdater;
    }
}
