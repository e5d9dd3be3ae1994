/*
 * Builds KioskLifecycleManager objects for dependency injection. It keeps one javax.inject
 * Provider per dependency and passes them to PurpleModule.provideKiosk on each request. get() goes
 * through createKiosk(), which resolves only the KioskModuleProvider and forwards the other twenty
 * providers unresolved, so the module decides which of them to fetch and when. The two static
 * create overloads differ only in their first parameter: a Provider yields a new factory, and a
 * resolved KioskModuleProvider yields a manager. Nothing is cached, so every get() makes a fresh
 * call to provideKiosk.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.kiosk.KioskModuleProvider;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.plugin.PluginLocator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that provides the {@link KioskLifecycleManager}.
 */
public final class PurpleKioskFactory implements Factory<KioskLifecycleManager> {

    /**
     * This is the only provider the class resolves itself. createKiosk calls get() on it once per
     * request, before provideKiosk runs.
     */
    private final Provider<KioskModuleProvider> kioskProvider;

    /**
     * This and every later provider field are forwarded unresolved, so their get() is called, if
     * at all, inside PurpleModule.provideKiosk.
     */
    private final Provider<ContentManager> contentProvider;

    private final Provider<KioskNavigator> kioskManagerProvider;

    private final Provider<PushManager> pushManagerProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    /**
     * This field carries a ByteStorage provider. Several field names in this class do not reflect
     * the type they hold, so a provider's type and parameter position, not its name, decide what
     * PurpleModule receives.
     */
    private final Provider<ByteStorage> navigationProvider;

    private final Provider<SettingsManager> preferencesProvider;

    private final Provider<NavigationRepository> menuProvider;

    private final Provider<IssueStore> analyticsProvider;

    private final Provider<FontManager> downloadProvider;

    private final Provider<StartupTask> resourceProvider;

    private final Provider<ObservableStore> appProvider;

    private final Provider<MetadataManager> offlineProvider;

    private final Provider<MenuItemsHost> trackerProvider;

    private final Provider<ErrorReporter> errorReporterProvider;

    private final Provider<ConnectivityService> connectivityProvider;

    private final Provider<AppConfig2> configProvider;

    private final Provider<AppLifecycleService> storageProvider;

    private final Provider<DynamicConfigManager> settingsProvider;

    private final Provider<ConsentManagementPlatform> consentProvider;

    private final Provider<PluginLocator> pluginProvider;

    /**
     * The providers are stored as given, with no null check. A null kioskProvider fails with a
     * NullPointerException on the first get(), and any other null is passed on to PurpleModule as
     * is.
     */
    public PurpleKioskFactory(final Provider<KioskModuleProvider> kioskProvider, final Provider<ContentManager> contentProvider, final Provider<KioskNavigator> kioskManagerProvider, final Provider<PushManager> pushManagerProvider, final Provider<ActionUrlManager> actionUrlManagerProvider, final Provider<ByteStorage> navigationProvider, final Provider<SettingsManager> preferencesProvider, final Provider<NavigationRepository> menuProvider, final Provider<IssueStore> analyticsProvider, final Provider<FontManager> downloadProvider, final Provider<StartupTask> resourceProvider, final Provider<ObservableStore> appProvider, final Provider<MetadataManager> offlineProvider, final Provider<MenuItemsHost> trackerProvider, final Provider<ErrorReporter> errorReporterProvider, final Provider<ConnectivityService> connectivityProvider, final Provider<AppConfig2> configProvider, final Provider<AppLifecycleService> storageProvider, final Provider<DynamicConfigManager> settingsProvider, final Provider<ConsentManagementPlatform> consentProvider, final Provider<PluginLocator> pluginProvider) {
        this.kioskProvider = kioskProvider;
        this.contentProvider = contentProvider;
        this.kioskManagerProvider = kioskManagerProvider;
        this.pushManagerProvider = pushManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.navigationProvider = navigationProvider;
        this.preferencesProvider = preferencesProvider;
        this.menuProvider = menuProvider;
        this.analyticsProvider = analyticsProvider;
        this.downloadProvider = downloadProvider;
        this.resourceProvider = resourceProvider;
        this.appProvider = appProvider;
        this.offlineProvider = offlineProvider;
        this.trackerProvider = trackerProvider;
        this.errorReporterProvider = errorReporterProvider;
        this.connectivityProvider = connectivityProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.settingsProvider = settingsProvider;
        this.consentProvider = consentProvider;
        this.pluginProvider = pluginProvider;
    }

    /**
     * This is the Dagger entry point. Each call repeats the whole construction instead of
     * returning a stored instance.
     */
    @Override
    public KioskLifecycleManager get() {
        return createKiosk();
    }

    public KioskLifecycleManager createKiosk() {
        // Passing the resolved KioskModuleProvider instead of its Provider selects the static
        // create overload that returns a KioskLifecycleManager, not the one that builds another
        // factory.
        return create(kioskProvider.get(), contentProvider, kioskManagerProvider, pushManagerProvider, actionUrlManagerProvider, navigationProvider, preferencesProvider, menuProvider, analyticsProvider, downloadProvider, resourceProvider, appProvider, offlineProvider, trackerProvider, errorReporterProvider, connectivityProvider, configProvider, storageProvider, settingsProvider, consentProvider, pluginProvider);
    }

    /**
     * This static construction path mirrors the constructor and copies the providers in the same
     * order. All 21 parameter types differ, so a swapped argument fails to compile instead of
     * silently wiring the wrong dependency.
     */
    public static PurpleKioskFactory create(Provider<KioskModuleProvider> kioskProvider, Provider<ContentManager> contentProvider, Provider<KioskNavigator> kioskManagerProvider, Provider<PushManager> pushManagerProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<ByteStorage> navigationProvider, Provider<SettingsManager> preferencesProvider, Provider<NavigationRepository> menuProvider, Provider<IssueStore> analyticsProvider, Provider<FontManager> downloadProvider, Provider<StartupTask> resourceProvider, Provider<ObservableStore> appProvider, Provider<MetadataManager> offlineProvider, Provider<MenuItemsHost> trackerProvider, Provider<ErrorReporter> errorReporterProvider, Provider<ConnectivityService> connectivityProvider, Provider<AppConfig2> configProvider, Provider<AppLifecycleService> storageProvider, Provider<DynamicConfigManager> settingsProvider, Provider<ConsentManagementPlatform> consentProvider, Provider<PluginLocator> pluginProvider) {
        return new PurpleKioskFactory(kioskProvider,  contentProvider,  kioskManagerProvider,  pushManagerProvider,  actionUrlManagerProvider,  navigationProvider,  preferencesProvider,  menuProvider,  analyticsProvider,  downloadProvider,  resourceProvider,  appProvider,  offlineProvider,  trackerProvider,  errorReporterProvider,  connectivityProvider,  configProvider,  storageProvider,  settingsProvider,  consentProvider,  pluginProvider);
    }

    /**
     * Delegates to PurpleModule.provideKiosk and wraps the result in Preconditions.checkNotNull.
     * If the module returns null, that check throws a NullPointerException carrying the given
     * message, so callers never receive a null manager.
     */
    public static KioskLifecycleManager create(KioskModuleProvider kioskProvider, Provider<ContentManager> contentProvider, Provider<KioskNavigator> kioskManagerProvider, Provider<PushManager> pushManagerProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<ByteStorage> navigationProvider, Provider<SettingsManager> preferencesProvider, Provider<NavigationRepository> menuProvider, Provider<IssueStore> analyticsProvider, Provider<FontManager> downloadProvider, Provider<StartupTask> resourceProvider, Provider<ObservableStore> appProvider, Provider<MetadataManager> offlineProvider, Provider<MenuItemsHost> trackerProvider, Provider<ErrorReporter> errorReporterProvider, Provider<ConnectivityService> connectivityProvider, Provider<AppConfig2> configProvider, Provider<AppLifecycleService> storageProvider, Provider<DynamicConfigManager> settingsProvider, Provider<ConsentManagementPlatform> consentProvider, Provider<PluginLocator> pluginProvider) {
        return Preconditions.checkNotNull(PurpleModule.provideKiosk(kioskProvider,  contentProvider,  kioskManagerProvider,  pushManagerProvider,  actionUrlManagerProvider,  navigationProvider,  preferencesProvider,  menuProvider,  analyticsProvider,  downloadProvider,  resourceProvider,  appProvider,  offlineProvider,  trackerProvider,  errorReporterProvider,  connectivityProvider,  configProvider,  storageProvider,  settingsProvider,  consentProvider,  pluginProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
