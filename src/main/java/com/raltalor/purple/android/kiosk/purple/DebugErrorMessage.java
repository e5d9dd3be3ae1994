/*
 * Builds deferred log text from a captured throwable by putting "Error: " before its message. If
 * getMessage() returns null, the text reads "Error: null".
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DebugErrorMessage extends Lambda<String> implements Function0<String> {
    final Throwable $throwable;

    DebugErrorMessage(Throwable throwable) {
        super(0);
        this.$throwable = throwable;
    }

    public final String invoke() {
        return "Error: " + this.$throwable.getMessage();
    }
}
