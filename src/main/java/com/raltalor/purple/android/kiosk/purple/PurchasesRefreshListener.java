/*
 * Adapts purchase-manager callbacks into RxJava. Entitlement deactivation and purchase restoration
 * each log a fixed info message and push a RefreshIssueListEvent onto the captured emitter. Every
 * other callback keeps the adapter's inherited behaviour.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskPurchasesManagerListenerAdapter;
import kotlin.jvm.functions.Function0;

public final class PurchasesRefreshListener extends KioskPurchasesManagerListenerAdapter {
    final io.reactivex.ObservableEmitter $emitter;

    PurchasesRefreshListener(io.reactivex.ObservableEmitter emitter) {
        this.$emitter = emitter;
    }

    @Override
    public void onEntitlementDeactivated() {
        KioskFragmentViewModel.companion.getLogger().info((Function0<? extends Object>) EntitlementDeactivatedMessage.INSTANCE);
        // Both callbacks push the same event instance, so subscribers cannot tell which one fired.
        this.$emitter.onNext(KioskFragmentViewModel.RefreshIssueListEvent.INSTANCE);
    }

    @Override
    public void onRestored() {
        KioskFragmentViewModel.companion.getLogger().info((Function0<? extends Object>) PurchasesRestoredMessage.INSTANCE);
        this.$emitter.onNext(KioskFragmentViewModel.RefreshIssueListEvent.INSTANCE);
    }
}
