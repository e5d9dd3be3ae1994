/*
 * Bridges issue state callbacks into an RxJava stream. A change whose install state matters is
 * logged at info level and becomes a RefreshIssueListEvent on the captured emitter. Moves between
 * installed states produce nothing.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Emits a refresh event whenever an issue gets installed or removed.
public final class IssueStateRefreshListener implements IssueStateListener {
    final io.reactivex.ObservableEmitter $emitter;

    IssueStateRefreshListener(io.reactivex.ObservableEmitter emitter) {
        this.$emitter = emitter;
    }

    @Override
    public void onIssueStateChanged(String contentId, IssueState oldState, IssueState newState) {
        Intrinsics.checkParameterIsNotNull(contentId, "contentId");
        Intrinsics.checkParameterIsNotNull(oldState, "oldState");
        Intrinsics.checkParameterIsNotNull(newState, "newState");
        // Equal old and new states are ignored entirely, so repeated notifications for the same
        // state emit nothing.
        if (!Intrinsics.areEqual((Object) oldState, (Object) newState)) {
            switch (newState.getInstallState()) {
                case INDEXING:
                case INCOMPLETE:
                case PARTIALLY_INSTALLED:
                case COMPLETELY_INSTALLED:
                    // Only the first step out of NOT_INSTALLED counts. For example, INDEXING to
                    // PARTIALLY_INSTALLED returns without logging or emitting.
                    if (oldState.getInstallState() == IssueInstallState.NOT_INSTALLED) {
                        KioskFragmentViewModel.companion.getLogger().info((Function0<? extends Object>) new IssueInstalledMessage(contentId, oldState, newState));
                        this.$emitter.onNext(KioskFragmentViewModel.RefreshIssueListEvent.INSTANCE);
                        return;
                    }
                    return;
                case NOT_INSTALLED:
                    // Any unequal pair whose new install state is NOT_INSTALLED emits. This holds
                    // even when the old install state was also NOT_INSTALLED and only other parts
                    // of the state differ.
                    KioskFragmentViewModel.companion.getLogger().info((Function0<? extends Object>) new IssueNotInstalledMessage(contentId));
                    this.$emitter.onNext(KioskFragmentViewModel.RefreshIssueListEvent.INSTANCE);
                    return;
                default:
                    return;
            }
        }
    }
}
