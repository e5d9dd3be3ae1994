/*
 * Builds a SharingManager from the app configuration and the KioskManager by delegating to
 * PurpleModule.provideStorytellingPresenter. Both inputs are resolved from providers when get()
 * runs. The static provideKioskStory method performs the same construction and null check for
 * callers that already hold both values.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskStoryFactory implements Factory {
    private final javax.inject.Provider<AppConfig2> config;

    private final javax.inject.Provider<KioskManager> kioskManager;

    public KioskStoryFactory(javax.inject.Provider<AppConfig2> config, javax.inject.Provider<KioskManager> kioskManager) {
        super();
        this.config = config;
        this.kioskManager = kioskManager;
    }

    @Override
    public Object get() {
        return createKioskStory();
    }

    public SharingManager createKioskStory() {
        // config is resolved before kioskManager on each call, and this factory keeps neither
        // result.
        return provideKioskStory(this.config.get(), this.kioskManager.get());
    }

    public static KioskStoryFactory create(javax.inject.Provider<AppConfig2> config, javax.inject.Provider<KioskManager> kioskManager) {
        return new KioskStoryFactory(config, kioskManager);
    }

    public static SharingManager provideKioskStory(AppConfig2 config,  KioskManager kioskManager) {
        SharingManager sharingManager = PurpleModule.provideStorytellingPresenter(config, kioskManager);
        // A null SharingManager raises NullPointerException here.
        Preconditions.checkNotNull(sharingManager, "Cannot return null from a non-@Nullable @Provides method");
        return sharingManager;
    }
}
