package com.raltalor.purple.android.kiosk.purple.parser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnparsedAttributeMessage extends Lambda implements Function0<String> {
    final String $attributeName;
    final String $attributeValue;
    final Object $model;

    UnparsedAttributeMessage(String attributeName, String attributeValue, Object model) {
        super(0);
        this.$attributeName = attributeName;
        this.$attributeValue = attributeValue;
        this.$model = model;
    }

    public final String message() {
        StringBuilder sb = new StringBuilder();
        sb.append("Unparsed element attribute ");
        sb.append(this.$attributeName);
        sb.append(" with value ");
        sb.append(this.$attributeValue);
        sb.append(" for ");
        sb.append(String.valueOf(this.$model));
        return sb.toString();
    }

    @Override
    public String invoke() {
        return message();
    }
}
