/*
 * Supplies, as a no-argument function, the fixed message that StringSetConverter.toStringSet logs
 * when reading a JSON array string fails.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the log message for errors while parsing JSON.
 */
final class ReadErrorMessage extends Lambda implements Function0 {
    public static final ReadErrorMessage INSTANCE = new ReadErrorMessage();

    @Override
    public final Object invoke() {
        return getMessage();
    }

    ReadErrorMessage() {
        // Arity zero matches Function0, whose invoke takes no arguments.
        super(0);
    }

    public final String getMessage() {
        return "Exception parsing JSON";
    }
}
