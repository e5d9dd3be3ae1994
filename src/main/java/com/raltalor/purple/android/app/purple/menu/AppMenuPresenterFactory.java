/*
 * Creates AppMenuPresenter objects for Dagger from a navigation repository, an app config provider
 * and a tracking manager. get forwards to createInstance, which pulls one value from each provider
 * on every call and builds a new presenter each time.
 */
package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.tracking.TrackingManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppMenuPresenterFactory implements Factory<AppMenuPresenter> {

    private final Provider<NavigationRepository> menuProvider;

    private final Provider<AppConfigProvider> configProvider;

    private final Provider<TrackingManager> trackingProvider;

    public AppMenuPresenterFactory(Provider<NavigationRepository> navigationRepositoryProvider, Provider<AppConfigProvider> configProvider, Provider<TrackingManager> trackingManagerProvider) {
        // The navigation repository provider is stored as menuProvider, and createInstance passes
        // its value as the first presenter argument.
        this.menuProvider = navigationRepositoryProvider;
        this.configProvider = configProvider;
        this.trackingProvider = trackingManagerProvider;
    }

    @Override
    public AppMenuPresenter get() {
        return createInstance();
    }

    public AppMenuPresenter createInstance() {
        return new AppMenuPresenter(this.menuProvider.get(), this.configProvider.get(), this.trackingProvider.get());
    }

    /**
     * The parameter named appConfigProvider is a provider of AppConfigProvider and ends up in the
     * configProvider field.
     */
    public static AppMenuPresenterFactory newInstance(Provider<NavigationRepository> navigationRepositoryProvider, Provider<AppConfigProvider> appConfigProvider, Provider<TrackingManager> trackingManagerProvider) {
        return new AppMenuPresenterFactory(navigationRepositoryProvider, appConfigProvider, trackingManagerProvider);
    }
}
