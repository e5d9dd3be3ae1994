/*
 * Dagger factory that builds a KioskSearchFragmentViewModel from seven Providers. get delegates to
 * newInstance, which reads each provider once and passes the values to the constructor in a fixed
 * order, so each call gives a new view model. Whether its dependencies are shared between view
 * models depends on how the providers themselves are scoped.
 */
package com.raltalor.purple.android.kiosk.purple.factory;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EntitlementPresenterFactory implements Factory<KioskSearchFragmentViewModel> {
    private final Provider<String> baseUrl;
    private final Provider<String> webUrl;
    private final Provider<ConnectivityService> connectivityManager;
    private final Provider<KioskConfiguration> settings;
    private final Provider<SearchAPI> searchApi;
    private final Provider<KioskSyncManager> entitlementManager;
    private final Provider<KioskService> kioskSettings;

    /**
     * baseUrl and webUrl are both Provider<String>, so swapping them still compiles but hands each
     * URL to the other constructor slot; keep this order the same as in create and newInstance.
     */
    public EntitlementPresenterFactory(
        Provider<String> baseUrl,
        Provider<String> webUrl,
        Provider<ConnectivityService> connectivityManager, Provider<KioskConfiguration> settings, Provider<SearchAPI> searchApi,
        Provider<KioskSyncManager> entitlementManager,
        Provider<KioskService> kioskSettings) {
        this.baseUrl = baseUrl;
        this.webUrl = webUrl;
        this.connectivityManager = connectivityManager;
        this.settings = settings;
        this.searchApi = searchApi;
        this.entitlementManager = entitlementManager;
        this.kioskSettings = kioskSettings;
    }

    public KioskSearchFragmentViewModel newInstance() {
        return new KioskSearchFragmentViewModel(baseUrl.get(), webUrl.get(), connectivityManager.get(), settings.get(), searchApi.get(), entitlementManager.get(), kioskSettings.get());
    }

    /**
     * Static entry point taking the same arguments in the same order as the constructor.
     */
    public static EntitlementPresenterFactory create(
        Provider<String> baseUrl,
        Provider<String> webUrl,
        Provider<ConnectivityService> connectivityManager,
        Provider<KioskConfiguration> settings,
        Provider<SearchAPI> searchApi,
        Provider<KioskSyncManager> entitlementManager,
        Provider<KioskService> kioskSettings) {
        return new EntitlementPresenterFactory(baseUrl, webUrl, connectivityManager, settings, searchApi, entitlementManager, kioskSettings);
    }

    /**
     * Example: two get calls return two distinct view models, each built from fresh provider
     * reads.
     */
    @Override
    public KioskSearchFragmentViewModel get() {
        return newInstance();
    }
}
