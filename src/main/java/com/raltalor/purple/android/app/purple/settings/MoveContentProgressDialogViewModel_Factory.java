/*
 * Creates MoveContentProgressDialogViewModel for Dagger from providers of ContentManager and
 * KioskManager. Each get call builds a new view model and asks both providers again, so whether
 * the managers are shared depends on how they are bound. create is a static shortcut for the
 * constructor.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoveContentProgressDialogViewModel_Factory implements Factory<MoveContentProgressDialogViewModel> {
    private final Provider<ContentManager> contentManagerProvider;
    private final Provider<KioskManager> kioskManagerProvider;

    public MoveContentProgressDialogViewModel_Factory(Provider<ContentManager> contentManagerProvider, Provider<KioskManager> kioskManagerProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.kioskManagerProvider = kioskManagerProvider;
    }

    @Override
    public MoveContentProgressDialogViewModel get() {
        // Not cached here; callers such as the view model factory decide how often get is invoked.
        return new MoveContentProgressDialogViewModel(this.contentManagerProvider.get(), this.kioskManagerProvider.get());
    }

    public static MoveContentProgressDialogViewModel_Factory create(Provider<ContentManager> contentManagerProvider, Provider<KioskManager> kioskManagerProvider) {
        return new MoveContentProgressDialogViewModel_Factory(contentManagerProvider, kioskManagerProvider);
    }
}
