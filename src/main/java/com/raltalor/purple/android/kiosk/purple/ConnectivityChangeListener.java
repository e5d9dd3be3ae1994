/*
 * Turns connectivity callbacks into items on an RxJava emitter. Connecting and disconnecting both
 * push the same ConnectivityChanged event, so subscribers learn only that the network changed and
 * must read the current state themselves.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.rxjava.ktx.RxExtensionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectivityChangeListener implements ConnectivityListener {
    final io.reactivex.ObservableEmitter $emitter;

    ConnectivityChangeListener(io.reactivex.ObservableEmitter emitter) {
        this.$emitter = emitter;
    }

    @Override
    public void onConnected(NetworkType networkType) {
        Intrinsics.checkParameterIsNotNull(networkType, "networkType");
        // The network type is checked for null but is otherwise ignored, because the event carries
        // no payload.
        RxExtensionsKt.plusAssign((io.reactivex.Emitter) this.$emitter, KioskIssueInfoViewController.Events.ConnectivityChanged.INSTANCE);
    }

    @Override
    public void onDisconnected() {
        RxExtensionsKt.plusAssign((io.reactivex.Emitter) this.$emitter, KioskIssueInfoViewController.Events.ConnectivityChanged.INSTANCE);
    }
}
