/*
 * Dagger factory that builds a PurpleIssueContentManager from eight injected providers. The
 * constructor and the static create only store the providers, and nothing is resolved until get()
 * runs. Each get() call asks seven of the providers for an instance and constructs a new manager
 * with them. The KioskLifecycleManager provider is handed over unresolved, so the manager itself
 * decides when, and how often, to resolve that dependency.
 */
package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.IssueContentUrlBuilder;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Whether the dependencies handed to a manager are shared or fresh depends on the providers' own
 * scoping, not on this class, which keeps no instances of its own.
 */
public final class PurpleIssueContentManagerFactory implements Factory<PurpleIssueContentManager> {
    private final Provider<ContentManager> contentManagerProvider;
    private final Provider<IssueContentUrlBuilder> issueContentUrlBuilderProvider;
    private final Provider<EntitlementManager> entitlementManagerProvider;
    private final Provider<KioskService> kioskServiceProvider;
    private final Provider<KioskConfiguration> kioskConfigurationProvider;
    private final Provider<SettingsManager> settingsManagerProvider;
    private final Provider<KioskNavigator> kioskNavigatorProvider;
    /**
     * Kept as a provider and passed on unresolved, unlike the seven fields above.
     */
    private final Provider<KioskLifecycleManager> kioskLifecycleManagerProvider;

    public PurpleIssueContentManagerFactory(Provider<ContentManager> contentManagerProvider, Provider<IssueContentUrlBuilder> issueContentUrlBuilderProvider, Provider<EntitlementManager> entitlementManagerProvider, Provider<KioskService> kioskServiceProvider, Provider<KioskConfiguration> kioskConfigurationProvider, Provider<SettingsManager> settingsManagerProvider, Provider<KioskNavigator> kioskNavigatorProvider, Provider<KioskLifecycleManager> kioskLifecycleManagerProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.issueContentUrlBuilderProvider = issueContentUrlBuilderProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.kioskServiceProvider = kioskServiceProvider;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
        this.settingsManagerProvider = settingsManagerProvider;
        this.kioskNavigatorProvider = kioskNavigatorProvider;
        this.kioskLifecycleManagerProvider = kioskLifecycleManagerProvider;
    }

    @Override
    public PurpleIssueContentManager get() {
        // Argument order must match the manager's constructor: seven resolved instances, then the
        // lifecycle provider itself. Calling get() twice yields two distinct managers.
        return new PurpleIssueContentManager(contentManagerProvider.get(), issueContentUrlBuilderProvider.get(), entitlementManagerProvider.get(), kioskServiceProvider.get(), kioskConfigurationProvider.get(), settingsManagerProvider.get(), kioskNavigatorProvider.get(), kioskLifecycleManagerProvider);
    }

    /**
     * Static equivalent of the constructor, taking the same eight providers in the same order.
     */
    public static PurpleIssueContentManagerFactory create(Provider<ContentManager> contentManagerProvider, Provider<IssueContentUrlBuilder> issueContentUrlBuilderProvider, Provider<EntitlementManager> entitlementManagerProvider, Provider<KioskService> kioskServiceProvider, Provider<KioskConfiguration> kioskConfigurationProvider, Provider<SettingsManager> settingsManagerProvider, Provider<KioskNavigator> kioskNavigatorProvider, Provider<KioskLifecycleManager> kioskLifecycleManagerProvider) {
        return new PurpleIssueContentManagerFactory(contentManagerProvider, issueContentUrlBuilderProvider, entitlementManagerProvider, kioskServiceProvider, kioskConfigurationProvider, settingsManagerProvider, kioskNavigatorProvider, kioskLifecycleManagerProvider);
    }
}
