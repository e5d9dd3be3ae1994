/*
 * Filters a stream of initialization states so that only INITIALIZED passes. test delegates to
 * isInitialized, and the shared INSTANCE keeps no state, so one object can serve every subscriber.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.InitializationState;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class InitializedStatePredicate<T> implements Predicate<InitializationState> {
    public static final InitializedStatePredicate INSTANCE = new InitializedStatePredicate();

    InitializedStatePredicate() {
    }

    public final boolean test(InitializationState initializationState) {
        return isInitialized(initializationState);
    }

    public final boolean isInitialized(@NotNull InitializationState state) {
        // A null state throws here rather than returning false.
        Intrinsics.checkParameterIsNotNull(state, "state");
        return state == InitializationState.INITIALIZED;
    }
}
