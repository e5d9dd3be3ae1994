/*
 * Lazy debug message for a child element that DisplayDataDtoParser did not handle. Its text is
 * composed only when the logger calls invoke.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnparsedChildMessage
extends Lambda<Object>
implements Function0<Object> {
    final String nodeName;
    final Object model;

    @Override
    public Object invoke() {
        return this.buildMessage();
    }

    public final String buildMessage() {
        return "Unparsed child element " + this.nodeName + " for " + this.model;
    }

    UnparsedChildMessage(String nodeName, Object model) {
        // Arity 0, as Function0's invoke takes no arguments.
        super(0);
        this.nodeName = nodeName;
        this.model = model;
    }
}
