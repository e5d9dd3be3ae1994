/*
 * An RxJava Function that returns its list of storages unchanged, shared as one stateless
 * INSTANCE.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.Storage;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class StorageListIdentityMapper<T, R> implements Function {
    public static final StorageListIdentityMapper INSTANCE = new StorageListIdentityMapper();

    @Override
    public Object apply(Object obj) {
        // The cast means a non-List argument throws ClassCastException, and null fails the
        // not-null check in identity.
        return identity((List) obj);
    }

    @NotNull
    public final List<Storage> identity(@NotNull List<Storage> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it;
    }
}
