/*
 * RxJava Consumer that only logs, at info level, that a list refresh was triggered, and ignores
 * the event's contents.
 */
package com.raltalor.purple.android.kiosk.purple;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function0;

final class RefreshEventHandler<T> implements Consumer {
    public static final RefreshEventHandler INSTANCE = new RefreshEventHandler<>();

    RefreshEventHandler() {
    }

    @Override
    public void accept(Object o) {
        // The raw Consumer bridge casts its argument, so anything other than a
        // RefreshIssueListEvent or null throws ClassCastException.
        accept((KioskFragmentViewModel.RefreshIssueListEvent) o);
    }

    public final void accept(KioskFragmentViewModel.RefreshIssueListEvent refreshIssueListEvent) {
        KioskFragmentViewModel.companion.getLogger().info((Function0<? extends Object>) RefreshTriggeredMessage.INSTANCE);
    }
}
