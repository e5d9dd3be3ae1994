/*
 * Writes the KioskLifecycleManager into ManageSubscriptionsFragment's kioskManager field through
 * the static injectKioskManager. The constructor only stores two providers, and the static method
 * does not read them. The fragment's onStart and onResume need this call to have run with a
 * non-null manager.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import javax.inject.Provider;

public final class ManageSubscriptionsFragmentMembersInjector {

    private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    private final Provider<KioskLifecycleManager> kioskManagerProvider;

    public ManageSubscriptionsFragmentMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBusProvider, Provider<KioskLifecycleManager> kioskManagerProvider) {
        this.eventBusProvider = eventBusProvider;
        this.kioskManagerProvider = kioskManagerProvider;
    }

    public static void injectKioskManager(ManageSubscriptionsFragment htmlManageSubscriptionsFragment, KioskLifecycleManager kioskLifecycleManager) {
        htmlManageSubscriptionsFragment.kioskManager = kioskLifecycleManager;
    }
}
