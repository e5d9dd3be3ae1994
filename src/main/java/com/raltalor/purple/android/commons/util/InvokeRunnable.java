/*
 * Adapts a Kotlin Function0 to Runnable: run invokes the function and throws if it returns null,
 * discarding any other result.
 */
package com.raltalor.purple.android.commons.util;

@kotlin.Metadata(mv = {1, 1, 16})
final class InvokeRunnable implements Runnable {
    private final kotlin.jvm.functions.Function0 action;

    InvokeRunnable(kotlin.jvm.functions.Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(action.invoke(), "invoke(...)");
    }
}
