package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.InitializationState;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class InitializedStatePredicate<T> implements Predicate {
    public static final InitializedStatePredicate INSTANCE = new InitializedStatePredicate();

    @Override
    public boolean test(Object obj) {
        return isInitialized((InitializationState) obj);
    }

    public final boolean isInitialized(@NotNull InitializationState state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        return state == InitializationState.INITIALIZED;
    }
}
