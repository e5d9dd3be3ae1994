/*
 * Yields the log text for a removed storage lazily, joining "Removed " with the captured storage's
 * string form only when invoke is called.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.Storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RemovedMessage extends Lambda<String> implements Function0<String> {
    final Storage $storage;

    public final String invoke() {
        return "Removed " + this.$storage;
    }

    RemovedMessage(Storage storage) {
        super(0);
        this.$storage = storage;
    }
}
