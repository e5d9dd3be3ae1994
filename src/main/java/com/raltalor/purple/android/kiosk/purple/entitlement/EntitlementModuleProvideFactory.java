/*
 * Supplies LoginPresenter instances for injection by wiring an EntitlementModule to one Provider
 * per presenter dependency. The constructor and create only store the providers and resolve
 * nothing. Each get() call pulls a value from every provider and hands them to the static
 * provideEntitlement. That method delegates to the module's createEntitlement and rejects a null
 * result, so every presenter comes from the module with the values current at the moment get()
 * runs.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EntitlementModuleProvideFactory implements Factory<LoginPresenter> {

    /**
     * Source of the login fragment's arguments; it is consulted again on every get().
     */
    private final EntitlementModule module;

    private final Provider<KioskConfiguration> kioskConfigurationProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    private final Provider<KioskService> kioskServiceProvider;

    private final Provider<KioskSyncManager> kioskSyncManagerProvider;

    private final Provider<ConnectivityService> connectivityServiceProvider;

    private final Provider<IssueContentManager> issueContentManagerProvider;

    private final Provider<KioskLifecycleManager> kioskLifecycleManagerProvider;

    private final Provider<KioskFragmentFactory> kioskFragmentFactoryProvider;

    private final Provider<KioskNavigator> kioskNavigatorProvider;

    public EntitlementModuleProvideFactory(
            EntitlementModule module,
            Provider<KioskConfiguration> kioskConfigurationProvider,
            Provider<EntitlementManager> entitlementManagerProvider,
            Provider<KioskService> kioskServiceProvider,
            Provider<KioskSyncManager> kioskSyncManagerProvider,
            Provider<ConnectivityService> connectivityServiceProvider,
            Provider<IssueContentManager> issueContentManagerProvider,
            Provider<KioskLifecycleManager> kioskLifecycleManagerProvider,
            Provider<KioskFragmentFactory> kioskFragmentFactoryProvider,
            Provider<KioskNavigator> kioskNavigatorProvider) {
        // Only references are kept here; no provider is invoked until get(), so dependencies that
        // are not ready at construction time cause no failure here.
        this.module = module;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.kioskServiceProvider = kioskServiceProvider;
        this.kioskSyncManagerProvider = kioskSyncManagerProvider;
        this.connectivityServiceProvider = connectivityServiceProvider;
        this.issueContentManagerProvider = issueContentManagerProvider;
        this.kioskLifecycleManagerProvider = kioskLifecycleManagerProvider;
        this.kioskFragmentFactoryProvider = kioskFragmentFactoryProvider;
        this.kioskNavigatorProvider = kioskNavigatorProvider;
    }

    /**
     * Java evaluates arguments left to right, so the providers are queried in the listed order,
     * from configuration through to navigator. If one of them throws, the providers after it are
     * not called and no presenter is built.
     */
    @Override
    public LoginPresenter get() {
        // The module's createEntitlement builds a new presenter each time, so repeated get() calls
        // return separate instances even when the providers hand back the same dependency objects.
        return provideEntitlement(
                module, kioskConfigurationProvider.get(),
                entitlementManagerProvider.get(), kioskServiceProvider.get(), kioskSyncManagerProvider.get(),
                connectivityServiceProvider.get(), issueContentManagerProvider.get(), kioskLifecycleManagerProvider.get(),
                kioskFragmentFactoryProvider.get(), kioskNavigatorProvider.get());
    }

    /**
     * Static entry point equal to calling the constructor with the same arguments in the same
     * order; it performs no checks and no resolution.
     */
    public static EntitlementModuleProvideFactory create(EntitlementModule module,
                                                           Provider<KioskConfiguration> kioskConfigurationProvider,
                                                           Provider<EntitlementManager> entitlementManagerProvider,
                                                           Provider<KioskService> kioskServiceProvider,
                                                           Provider<KioskSyncManager> kioskSyncManagerProvider,
                                                           Provider<ConnectivityService> connectivityServiceProvider,
                                                           Provider<IssueContentManager> issueContentManagerProvider,
                                                           Provider<KioskLifecycleManager> kioskLifecycleManagerProvider,
                                                           Provider<KioskFragmentFactory> kioskFragmentFactoryProvider,
                                                           Provider<KioskNavigator> kioskNavigatorProvider) {
        return new EntitlementModuleProvideFactory(
                module,
                kioskConfigurationProvider,
                entitlementManagerProvider,
                kioskServiceProvider,
                kioskSyncManagerProvider,
                connectivityServiceProvider,
                issueContentManagerProvider,
                kioskLifecycleManagerProvider,
                kioskFragmentFactoryProvider,
                kioskNavigatorProvider);
    }

    /**
     * Static so that callers already holding resolved values can build a presenter without a
     * factory instance; the argument order matches createEntitlement one to one.
     */
    public static LoginPresenter provideEntitlement(
            EntitlementModule instance,
            KioskConfiguration kioskConfiguration,
            EntitlementManager entitlementManager,
            KioskService kioskService,
            KioskSyncManager kioskSyncManager,
            ConnectivityService connectivityService,
            IssueContentManager issueContentManager,
            KioskLifecycleManager kioskLifecycleManager,
            KioskFragmentFactory kioskFragmentFactory,
            KioskNavigator kioskNavigator) {
        // Preconditions.checkNotNull throws a NullPointerException carrying this message if the
        // module returns null. The createEntitlement shown always returns a newly constructed
        // presenter, so this check does not fire for it.
        return Preconditions.checkNotNull(instance.createEntitlement(kioskConfiguration, entitlementManager, kioskService, kioskSyncManager, connectivityService, issueContentManager, kioskLifecycleManager, kioskFragmentFactory, kioskNavigator), "Cannot return null from a non-@Nullable @Provides method");
    }
}
