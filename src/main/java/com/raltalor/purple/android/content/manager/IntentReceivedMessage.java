/*
 * Produces the log text for a received intent only when invoke is called, by appending the
 * captured intent's string form to a fixed prefix.
 */
package com.raltalor.purple.android.content.manager;

import android.content.Intent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IntentReceivedMessage extends Lambda<String> implements Function0<String> {
    final Intent $intent;

    public final String invoke() {
        return "onReceive for intent: " + this.$intent;
    }

    IntentReceivedMessage(Intent intent) {
        super(0);
        this.$intent = intent;
    }
}
