/*
 * Builds, when the logger asks, the error text for a directory that createStorage could not set
 * up, appending the captured exception's message, which may print as null.
 */
package com.raltalor.purple.android.content.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InitFailureMessage extends Lambda implements Function0 {
    final Exception $e;

    @Override
    public Object invoke() {
        return buildMessage();
    }

    public final String buildMessage() {
        return "Could not init external files dir: " + this.$e.getMessage();
    }

    InitFailureMessage(Exception e) {
        super(0);
        this.$e = e;
    }
}
