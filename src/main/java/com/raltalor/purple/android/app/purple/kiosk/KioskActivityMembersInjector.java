/*
 * Holds providers for the kiosk activity's ten collaborators and offers a static helper that
 * writes the content access store into PurpleKioskActivity. The constructor only keeps each
 * provider in its matching field. The static helper needs no instance: it assigns the activity's
 * package-private contentAccessManager field directly. That field is what openPage and showPage
 * use to check access, so the helper must run before either of them is called.
 */
package com.raltalor.purple.android.app.purple.kiosk;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ShareIntentProvider;
import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.rating.RatingManager;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import javax.inject.Provider;

/**
 * Each field keeps one constructor argument unchanged. The field name does not always match the
 * type it provides, so read the generic type rather than the name.
 */
public final class KioskActivityMembersInjector {
    private final Provider<AppStatusManager> statusProvider;
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<AppConfigProvider> appConfigProvider;
    private final Provider<TrackingManager> trackingProvider;
    private final Provider<ResourceManager> statusHelperProvider;
    private final Provider<KioskLifecycleManager> kioskModuleProvider;
    private final Provider<NavigationRepository> menuProvider;
    private final Provider<RatingManager> featureProvider;
    private final Provider<ShareIntentProvider> shareIntentProvider;
    /**
     * Supplies the same ObservableStore type that injectAccessManager assigns to the activity.
     */
    private final Provider<ObservableStore> accessManagerProvider;

    public KioskActivityMembersInjector(
            Provider<AppStatusManager> statusProvider,
            Provider<ActionUrlManager> actionUrlManagerProvider,
            Provider<AppConfigProvider> appConfigProvider,
            Provider<TrackingManager> trackingProvider,
            Provider<ResourceManager> statusHelperProvider,
            Provider<KioskLifecycleManager> kioskModuleProvider,
            Provider<NavigationRepository> menuProvider,
            Provider<RatingManager> featureProvider,
            Provider<ShareIntentProvider> shareIntentProvider,
            Provider<ObservableStore> accessManagerProvider
    ) {
        this.statusProvider = statusProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.appConfigProvider = appConfigProvider;
        this.trackingProvider = trackingProvider;
        this.statusHelperProvider = statusHelperProvider;
        this.kioskModuleProvider = kioskModuleProvider;
        this.menuProvider = menuProvider;
        this.featureProvider = featureProvider;
        this.shareIntentProvider = shareIntentProvider;
        this.accessManagerProvider = accessManagerProvider;
    }

    /**
     * Works only because the target field has package access and this class is in the same
     * package. Passing null leaves the activity unable to check access when it opens content.
     */
    public static void injectAccessManager(PurpleKioskActivity purpleKioskActivity, ObservableStore accessManager) {
        purpleKioskActivity.contentAccessManager = accessManager;
    }
}
