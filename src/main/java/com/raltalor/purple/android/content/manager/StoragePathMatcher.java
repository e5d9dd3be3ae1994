/*
 * Keeps only the storages that sit under the path of a captured mount action. test reads the
 * action's path on each call and compares it with the storage's path as a prefix.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.Storage;

import io.reactivex.functions.Predicate;
import kotlin.text.StringsKt;

final class StoragePathMatcher<T> implements Predicate<Storage> {
    final AndroidStorageManager.MediaMountReceiver.Action $action;

    // Matches storages located below the path carried by the action
    public final boolean test(Storage storage) {
        String location = storage.getPath();
        // The cast requires the action to be a Mount; any other Action kind throws here.
        String path = ((AndroidStorageManager.MediaMountReceiver.Action.Mount) this.$action).getPath().getPath();
        // Case-sensitive prefix match: "/mnt/usb" matches "/mnt/usb/music" and also "/mnt/usb2".
        return StringsKt.startsWith(location, path, false);
    }

    StoragePathMatcher(AndroidStorageManager.MediaMountReceiver.Action action) {
        this.$action = action;
    }
}
