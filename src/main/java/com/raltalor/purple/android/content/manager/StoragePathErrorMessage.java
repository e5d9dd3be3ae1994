/*
 * Produces the log text for a storage whose path could not be set up, appending the captured
 * storage's string form only when invoke runs.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.Storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StoragePathErrorMessage extends Lambda<String> implements Function0<String> {
    final Storage $storage;

    public final String invoke() {
        return "Could not initialize storage path: " + this.$storage;
    }

    StoragePathErrorMessage(Storage storage) {
        super(0);
        this.$storage = storage;
    }
}
