/*
 * Lazy debug message for an element attribute that no case recognised. As a Kotlin Function0 it is
 * handed to the logger unbuilt and becomes text only when invoke is called.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnparsedAttributeMessage
extends Lambda<Object>
implements Function0<Object> {
    final String nodeName;
    final String nodeValue;
    final Object model;

    @Override
    public Object invoke() {
        return this.buildMessage();
    }

    public final String buildMessage() {
        // Concatenation prints "null" for a missing name or value and uses the model's toString.
        return "Unparsed element attribute " + this.nodeName + " with value " + this.nodeValue + " for " + this.model;
    }

    UnparsedAttributeMessage(String nodeName, String nodeValue, Object model) {
        // Arity 0, matching Function0's no-argument invoke.
        super(0);
        this.nodeName = nodeName;
        this.nodeValue = nodeValue;
        this.model = model;
    }
}
