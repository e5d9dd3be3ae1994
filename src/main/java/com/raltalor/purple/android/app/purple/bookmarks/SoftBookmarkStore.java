package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.SharedPreferences;
import android.util.Base64;

import com.raltalor.purple.android.app.ByteStorage;

import io.reactivex.ad;
import io.reactivex.d_2;
import io.reactivex.z;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftBookmarkStore implements ByteStorage {
    private static final Logger LOG = LoggerFactory.getLogger(SoftBookmarkStore.class);
    protected final SharedPreferences preferences;
    private final Set<ByteStorage.Callback> listeners;

    public SoftBookmarkStore(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
        this.listeners = new HashSet<>();
    }

    @Override
    public void store(String str, byte[] bArr) {
        // flag 2 is Base64.NO_WRAP
        this.preferences.edit().putString(str, Base64.encodeToString(bArr, 2)).apply();
    }

    @Override
    public byte[] load(String str) {
        String string = this.preferences.getString(str, null);
        if (string != null) {
            try {
                return Base64.decode(string, 2);
            } catch (Exception e) {
                LOG.warn("Could not decode saved soft bookmark: {}", e.getMessage());
                return null;
            }
        }
        return null;
    }

    @Override
    public void delete(String str) {
        this.preferences.edit().remove(str).apply();
    }

    @Override
    public io.reactivex.a_2 deleteAsync(String str) {
        return io.reactivex.a_2.a((d_2) emitter -> storeLastContentId(str, emitter));
    }

    private void storeLastContentId(String str, io.reactivex.b_2 emitter) throws Exception {
        this.preferences.edit().putString("LAST_CONTENT_ID", str).apply();
        emitter.a();
        notifyListeners();
    }

    private ad<com.google.common.base.k<String>> getLastContentId() throws Exception {
        return z.a(com.google.common.base.k.c(this.preferences.getString("LAST_CONTENT_ID", null)));
    }

    @Override
    public z<com.google.common.base.k<String>> getKeys() {
        return z.a(() -> getLastContentId());
    }

    @Override
    public io.reactivex.a_2 clear() {
        return io.reactivex.a_2.a((d_2) emitter -> clearLastContentId(emitter));
    }

    private void clearLastContentId(io.reactivex.b_2 emitter) throws Exception {
        this.preferences.edit().remove("LAST_CONTENT_ID").apply();
        emitter.a();
        notifyListeners();
    }

    protected void notifyListeners() {
        HashSet<ByteStorage.Callback> hashSet = new HashSet<>(this.listeners);
        for (ByteStorage.Callback callback : hashSet) {
            callback.onDone();
        }
    }
}
