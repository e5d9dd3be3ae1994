/*
 * Builds HtmlManageSubscriptionsViewModel for the dependency graph. Both get and createViewModel
 * resolve the KioskConfiguration provider and pass the result to a new view model, so every call
 * returns a fresh instance instead of a cached one.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HtmlManageSubscriptionsViewModelFactory implements Factory<HtmlManageSubscriptionsViewModel> {
    private final Provider<KioskConfiguration> provider;

    public HtmlManageSubscriptionsViewModelFactory(Provider<KioskConfiguration> provider) {
        this.provider = provider;
    }

    @Override
    public HtmlManageSubscriptionsViewModel get() {
        return createViewModel();
    }

    public HtmlManageSubscriptionsViewModel createViewModel() {
        // Resolves the provider again on each call.
        return new HtmlManageSubscriptionsViewModel((KioskConfiguration) this.provider.get());
    }

    public static HtmlManageSubscriptionsViewModelFactory create(Provider<KioskConfiguration> provider) {
        return new HtmlManageSubscriptionsViewModelFactory(provider);
    }
}
