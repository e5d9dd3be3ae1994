/*
 * Supplies a SharingManager. Each get() call resolves an AppConfig2 and a KioskManager from their
 * providers and passes both to the static StorytellingModule.providePresenter. No module instance
 * is held, because that provider method is static and reads no Bundle state.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PresenterFactory2 implements Factory<SharingManager> {
    private final Provider<AppConfig2> configProvider;

    private final Provider<KioskManager> kioskManagerProvider;

    public PresenterFactory2(Provider<AppConfig2> configProvider,Provider<KioskManager> kioskManagerProvider) {
        this.configProvider = configProvider;
        this.kioskManagerProvider = kioskManagerProvider;
    }

    @Override
    public SharingManager get() {
        return providePresenter(configProvider.get(), kioskManagerProvider.get());
    }

    public static PresenterFactory2 create(Provider<AppConfig2> configProvider,Provider<KioskManager> kioskManagerProvider) {
        return new PresenterFactory2(configProvider, kioskManagerProvider);
    }

    /**
     * A null result throws NullPointerException with the message, so callers that get this through
     * injection never see null.
     */
    public static SharingManager providePresenter(AppConfig2 appConfig, KioskManager kioskManager) {
        return Preconditions.checkNotNull(StorytellingModule.providePresenter(appConfig, kioskManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
