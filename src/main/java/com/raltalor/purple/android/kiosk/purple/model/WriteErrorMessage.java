/*
 * Supplies, as a no-argument function, the fixed message that StringSetConverter.fromStringSet
 * logs when writing a string set to JSON fails.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the log message for errors while writing JSON.
 */
final class WriteErrorMessage extends Lambda implements Function0 {
    public static final WriteErrorMessage INSTANCE = new WriteErrorMessage();

    @Override
    public final Object invoke() {
        return getMessage();
    }

    /**
     * Arity zero matches Function0, whose invoke takes no arguments.
     */
    WriteErrorMessage() {
        super(0);
    }

    public final String getMessage() {
        return "Exception creating JSON";
    }
}
