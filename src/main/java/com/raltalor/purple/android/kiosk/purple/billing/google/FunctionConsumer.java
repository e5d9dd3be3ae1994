package com.raltalor.purple.android.kiosk.purple.billing.google;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/** Adapts a Kotlin function to an Rx {@link Consumer}. */
final class FunctionConsumer implements Consumer<Object> {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    /**
     * The function's return value is discarded; anything it throws passes on to the caller.
     */
    @Override
    public final void accept(Object t) {
        function.invoke(t);
    }
}
