/*
 * Assigns the presenter registry to AppInfoActivity.presenter2 through a static method. This works
 * because the field is package-private and both classes share a package.
 */
package com.raltalor.purple.android.app.purple.about;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.presenter.PresenterRegistry;

import javax.inject.Provider;

/**
 * Holds one javax.inject Provider per dependency of the activity.
 */
public final class AppInfoActivityMembersInjector {

    private final Provider<AppStatusManager> statusProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<AppConfigProvider> configProvider;

    private final Provider<TrackingManager> trackingProvider;

    private final Provider<ResourceManager> statusTrackingProvider;

    private final Provider<KioskLifecycleManager> kioskProvider;

    private final Provider<PresenterRegistry> presenterProvider;

    /**
     * Stores each provider as given and calls none of them, so building the injector creates no
     * dependencies.
     */
    public AppInfoActivityMembersInjector(Provider<AppStatusManager> statusProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AppConfigProvider> configProvider, Provider<TrackingManager> trackingProvider, Provider<ResourceManager> statusTrackingProvider, Provider<KioskLifecycleManager> kioskProvider, Provider<PresenterRegistry> presenterProvider) {
        super();
        this.statusProvider = statusProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.configProvider = configProvider;
        this.trackingProvider = trackingProvider;
        this.statusTrackingProvider = statusTrackingProvider;
        this.kioskProvider = kioskProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Plain field assignment with no checks; it must run before AppInfoActivity.onCreate reads
     * presenter2.
     */
    public static void injectPresenter(AppInfoActivity instance, PresenterRegistry presenter) {
        instance.presenter2 = presenter;
    }
}
