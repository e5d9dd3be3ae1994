/*
 * Holds a provider for the kiosk sync manager. It also offers a static hook that writes the loader
 * straight into the dialog's package-visible field.
 */
package com.raltalor.purple.android.kiosk.purple;

import javax.inject.Provider;

public final class KioskLoadFailedDialogFragmentInjector {
    private final Provider<KioskSyncManager> loaderProvider;

    public KioskLoadFailedDialogFragmentInjector(
        Provider<KioskSyncManager> loaderProvider) {

        this.loaderProvider = loaderProvider;
    }

    public static void injectLoader(KioskLoadFailedDialogFragment instance, KioskSyncManager loader) {
        instance.loader = loader;
    }
}
