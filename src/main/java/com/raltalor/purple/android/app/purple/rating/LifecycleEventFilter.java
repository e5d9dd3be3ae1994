package com.raltalor.purple.android.app.purple.rating;

import com.raltalor.purple.android.app.lifecycle.AppLifecycleEvent;

import io.reactivex.functions.Predicate;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lets through only the lifecycle events that count as a new session for the app rating.
 */
@Metadata(mv = {1, 1, 16}, d1 = "\0\u000e\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/raltalor/purple/android/app/lifecycle/AppLifecycleEvent;", "test"})
final class LifecycleEventFilter<T> implements Predicate {

    public static final LifecycleEventFilter INSTANCE = new LifecycleEventFilter();

    @Override
    public boolean test(Object obj) {
        return matches((AppLifecycleEvent) obj);
    }

    LifecycleEventFilter() {
    }

    public final boolean matches(AppLifecycleEvent appLifecycleEvent) {
        Intrinsics.checkParameterIsNotNull(appLifecycleEvent, "it");
        if (!Intrinsics.areEqual(appLifecycleEvent, AppLifecycleEvent.Started.INSTANCE) && !Intrinsics.areEqual(appLifecycleEvent, AppLifecycleEvent.Stopped.INSTANCE)) {
            return false;
        }

        return true;
    }
}
