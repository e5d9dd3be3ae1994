package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.DisplayDataDto;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnparsedChildMessage
extends Lambda
implements Function0<Object> {
    final String nodeName;
    final DisplayDataDto model;

    @Override
    public Object invoke() {
        return this.buildMessage();
    }

    public final String buildMessage() {
        return "Unparsed child element " + this.nodeName + " for " + this.model;
    }

    UnparsedChildMessage(String nodeName, DisplayDataDto model) {
        super(0);
        this.nodeName = nodeName;
        this.model = model;
    }
}
