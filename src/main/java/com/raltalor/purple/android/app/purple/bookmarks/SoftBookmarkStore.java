/*
 * Keeps byte arrays in SharedPreferences as Base64 strings under caller-chosen keys, and
 * separately tracks one last content id under a fixed key. Writes use apply(), so they return
 * before the data reaches disk. The last-content-id operations are wrapped in a Completable or a
 * Single and run only when subscribed. After completing the emitter, a change to that id notifies
 * the registered callbacks.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.SharedPreferences;
import android.util.Base64;

import com.raltalor.purple.android.app.ByteStorage;

import com.google.common.base.Optional;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftBookmarkStore implements ByteStorage {
    private static final Logger LOG = LoggerFactory.getLogger(SoftBookmarkStore.class);
    protected final SharedPreferences preferences;
    /**
     * Callbacks invoked after the last content id changes or is cleared; being a HashSet, it holds
     * each callback only once.
     */
    private final Set<ByteStorage.Callback> listeners;

    public SoftBookmarkStore(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
        this.listeners = new HashSet<>();
    }

    @Override
    public void store(String str, byte[] bArr) {
        // flag 2 is Base64.NO_WRAP
        this.preferences.edit().putString(str, Base64.encodeToString(bArr, Base64.NO_WRAP)).apply();
    }

    @Override
    public byte[] load(String str) {
        // A missing key returns null, the same result as a stored value that fails to decode.
        String string = this.preferences.getString(str, null);
        if (string != null) {
            try {
                // Decodes with the same NO_WRAP flag that store used; malformed input throws an
                // IllegalArgumentException, which is caught below.
                return Base64.decode(string, Base64.NO_WRAP);
            } catch (Exception e) {
                LOG.warn("Could not decode saved soft bookmark: {}", e.getMessage());
                return null;
            }
        }
        return null;
    }

    @Override
    public void delete(String str) {
        // Removing an absent key changes nothing.
        this.preferences.edit().remove(str).apply();
    }

    @Override
    public Completable storeLastContentIdAsync(String str) {
        // Nothing is written until the Completable is subscribed, and each subscription writes
        // again.
        return Completable.create((CompletableOnSubscribe) emitter -> storeLastContentId(str, emitter));
    }

    private void storeLastContentId(String str, CompletableEmitter emitter) throws Exception {
        this.preferences.edit().putString("LAST_CONTENT_ID", str).apply();
        // The emitter completes before the listeners run, so subscribers hear of completion first.
        emitter.onComplete();
        notifyListeners();
    }

    private SingleSource<Optional<String>> getLastContentId() throws Exception {
        // fromNullable turns a missing id into Optional.absent() instead of null.
        return Single.just(Optional.fromNullable(this.preferences.getString("LAST_CONTENT_ID", null)));
    }

    @Override
    public Single<Optional<String>> getKeys() {
        // defer reads the preferences at subscription time rather than when getKeys is called, so
        // each subscriber sees the current value.
        return Single.defer(() -> getLastContentId());
    }

    @Override
    public Completable clear() {
        // Removes only LAST_CONTENT_ID; byte entries saved through store remain.
        return Completable.create((CompletableOnSubscribe) emitter -> clearLastContentId(emitter));
    }

    private void clearLastContentId(CompletableEmitter emitter) throws Exception {
        this.preferences.edit().remove("LAST_CONTENT_ID").apply();
        emitter.onComplete();
        notifyListeners();
    }

    protected void notifyListeners() {
        // Iterating over a copy lets a callback add or remove listeners without causing a
        // ConcurrentModificationException.
        HashSet<ByteStorage.Callback> hashSet = new HashSet<>(this.listeners);
        for (ByteStorage.Callback callback : hashSet) {
            callback.onDone();
        }
    }
}
