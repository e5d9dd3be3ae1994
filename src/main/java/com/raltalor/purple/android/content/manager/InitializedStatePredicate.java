package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.InitializationState;

import io.reactivex.functions.Predicate;

final class InitializedStatePredicate<T> implements Predicate<InitializationState> {
    public static final InitializedStatePredicate INSTANCE = new InitializedStatePredicate();

    InitializedStatePredicate() {
    }

    public final boolean test(InitializationState initializationState) {
        return initializationState == InitializationState.INITIALIZED;
    }
}
