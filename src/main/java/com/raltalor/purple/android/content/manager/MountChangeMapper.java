/*
 * Turns each Storage emitted in a reactive chain into a StorageChange.Mount wrapping that same
 * storage. The shared INSTANCE keeps no state, so reusing it across streams is harmless.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.StorageManager;
import com.raltalor.purple.android.content.manager.database.Storage;

import io.reactivex.functions.Function;

final class MountChangeMapper<T, R> implements Function<Storage, StorageManager.StorageChange.Mount> {
    public static final MountChangeMapper INSTANCE = new MountChangeMapper();

    MountChangeMapper() {
    }

    public final StorageManager.StorageChange.Mount apply(Storage storage) {
        return new StorageManager.StorageChange.Mount(storage);
    }
}
