package com.raltalor.purple.android.kiosk.purple.parser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnparsedChildMessage extends Lambda implements Function0<String> {
    final String $nodeName;
    final Object $model;

    UnparsedChildMessage(String nodeName, Object model) {
        super(0);
        this.$nodeName = nodeName;
        this.$model = model;
    }

    public final String message() {
        StringBuilder sb = new StringBuilder();
        sb.append("Unparsed child element ");
        sb.append(this.$nodeName);
        sb.append(" for ");
        sb.append(String.valueOf(this.$model));
        return sb.toString();
    }

    @Override
    public String invoke() {
        return message();
    }
}
