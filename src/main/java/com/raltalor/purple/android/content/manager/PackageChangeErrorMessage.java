/*
 * One shared Function0 yielding the fixed text that the package-change error handler logs when
 * listening to package changes fails.
 */
package com.raltalor.purple.android.content.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class PackageChangeErrorMessage extends Lambda implements Function0 {
    public static final PackageChangeErrorMessage INSTANCE = new PackageChangeErrorMessage();

    PackageChangeErrorMessage() {
        super(0);
    }

    @NotNull
    @Override
    public String invoke() {
        return "Error listening to package changes";
    }
}
