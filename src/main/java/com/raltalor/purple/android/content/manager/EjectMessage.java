/*
 * Builds the log text for an eject action on demand: invoke joins "Eject: " with the action's
 * string form, so nothing is built until called.
 */
package com.raltalor.purple.android.content.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EjectMessage extends Lambda<String> implements Function0<String> {
    final AndroidStorageManager.MediaMountReceiver.Action $action;

    public final String invoke() {
        return "Eject: " + this.$action;
    }

    EjectMessage(AndroidStorageManager.MediaMountReceiver.Action action) {
        super(0);
        this.$action = action;
    }
}
