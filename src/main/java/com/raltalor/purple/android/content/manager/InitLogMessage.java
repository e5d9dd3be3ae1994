/*
 * A shared supplier of the fixed log line for AndroidStorageManager initialization; the logger
 * calls invoke to get the text.
 */
package com.raltalor.purple.android.content.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InitLogMessage extends Lambda implements Function0 {
    public static final InitLogMessage INSTANCE = new InitLogMessage();

    @Override
    public Object invoke() {
        return buildMessage();
    }

    InitLogMessage() {
        super(0);
    }

    public final String buildMessage() {
        return "initialize AndroidStorageManager";
    }
}
