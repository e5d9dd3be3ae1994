/*
 * A stateless Function1 error callback, shared as INSTANCE, that logs any Throwable it gets at
 * error level with the fixed package-change message. It returns Unit, so it fits a Kotlin
 * (Throwable) -> Unit slot.
 */
package com.raltalor.purple.android.content.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class PackageChangeErrorHandler extends Lambda implements Function1 {
    public static final PackageChangeErrorHandler INSTANCE = new PackageChangeErrorHandler();

    PackageChangeErrorHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast means a non-Throwable argument throws ClassCastException, and null fails the
        // not-null check in handle.
        handle((Throwable) obj);
        return Unit.INSTANCE;
    }

    public final void handle(@NotNull Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        AndroidContentManager.companion.getLogger().error(throwable, PackageChangeErrorMessage.INSTANCE);
    }
}
