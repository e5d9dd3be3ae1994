package com.raltalor.purple.android.app;

import com.google.common.base.Optional;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Stores byte blobs by key (the soft bookmarks / last-read position).
 */
public interface ByteStorage {

    /**
     * Notified when the stored keys changed.
     */
    interface Callback {
        void onDone();
    }

    void store(String key, byte[] data);

    byte[] load(String key);

    void delete(String key);

    Completable storeLastContentIdAsync(String key);

    /**
     * A Single cannot emit null, so the absent case comes as a Guava Optional.
     */
    Single<Optional<String>> getKeys();

    Completable clear();
}
