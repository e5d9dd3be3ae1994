/*
 * Holds providers for an event bus, the kiosk configuration and the kiosk manager, and has static
 * hooks that assign the fragment's injected fields. Those fields are package-visible so these
 * hooks can write them directly. No hook here writes the event bus provider's value.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskManager;

import javax.inject.Provider;

public final class PaymentOptionsFragmentInjector {
    private final Provider<de.psdev.asyncotto.EventBus> trackerProvider;
    private final Provider<KioskConfiguration> paymentStateProvider;
    private final Provider<KioskManager> kioskManagerProvider;

    public PaymentOptionsFragmentInjector(
        Provider<de.psdev.asyncotto.EventBus> trackerProvider,
        Provider<KioskConfiguration> paymentStateProvider,
        Provider<KioskManager> kioskManagerProvider) {

        this.trackerProvider = trackerProvider;
        this.paymentStateProvider = paymentStateProvider;
        this.kioskManagerProvider = kioskManagerProvider;
    }

    /**
     * Fills mPaymentState, which must be set before onActivityCreated reads its entitlement flags.
     */
    public static void injectPaymentState(PaymentOptionsFragment instance, KioskConfiguration paymentState) {
        instance.mPaymentState = paymentState;
    }

    /**
     * Assigns the kiosk manager straight into the fragment's package-visible field.
     */
    public static void injectKioskManager(PaymentOptionsFragment instance, KioskManager kioskManager) {
        instance.kioskManager = kioskManager;
    }
}
