/*
 * An RxJava Predicate that passes only storages whose type is INTERNAL, shared as one INSTANCE
 * since it holds no state.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.StorageType;
import com.raltalor.purple.android.content.manager.database.Storage;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class InternalStoragePredicate<T> implements Predicate {
    public static final InternalStoragePredicate INSTANCE = new InternalStoragePredicate();

    @Override
    public boolean test(Object obj) {
        // The cast means anything other than a Storage throws ClassCastException, and null fails
        // the not-null check in isInternal.
        return isInternal((Storage) obj);
    }

    public final boolean isInternal(@NotNull Storage it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getType() == StorageType.INTERNAL;
    }
}
