/*
 * Stores and restores string, boolean, int and long values through a SecurePreferences instance
 * opened with a caller-supplied key and a salt. init must run before any store, restore or remove
 * call, because only init assigns securePreferences. The one-argument init uses the preference
 * name "default" and a salt kept in the wrapped PersistentDataService under "salt". Resource-id
 * overloads turn the id into its string resource and delegate to the string-key overloads, and int
 * and long values are kept as decimal strings.
 */
package com.raltalor.purple.android.commons.persistence;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.common.io.BaseEncoding;
import com.mndfcktory.android.encryptedUserprefs.SecurePreferences;

import java.security.SecureRandom;

public class EncryptedPersistentDataService implements SecurePersistentDataService {

    /**
     * Key under which the base64 salt is kept in the plain persistentDataService, not in
     * securePreferences.
     */
    private static final String SALT_KEY = "salt";

    private final Context context;

    private final Resources resources;

    private final PersistentDataService persistentDataService;

    /**
     * Null until init runs, and replaced on every later init call.
     */
    private SecurePreferences securePreferences;

    public EncryptedPersistentDataService(Context context, PersistentDataService persistentDataService) {
        this.context = context;
        this.persistentDataService = persistentDataService;
        resources = context.getResources();
    }

    @Override
    public void init(String key) {
        // getSalt may write a new salt to persistentDataService as a side effect on first use.
        init("default", key, getSalt());
    }

    public final void init(String preferenceName, String key, String salt) {
        securePreferences = new SecurePreferences(context, preferenceName, key, salt, true);
    }

    @Override
    public void store(int resId, String value) {
        store(getKey(resId), value);
    }

    @Override
    public void store(String key, String value) {
        securePreferences.put(key, value);
    }

    @Override
    public void store(int resId, boolean value) {
        store(getKey(resId), value);
    }

    public void store(String key, boolean value) {
        securePreferences.putBoolean(key, value);
    }

    @Override
    public void store(String key, int value) {
        securePreferences.put(key, String.valueOf(value));
    }

    @Override
    public void store(String key, long value) {
        securePreferences.put(key, String.valueOf(value));
    }

    @Override
    public String restore(int resId, String defaultValue) {
        return restore(getKey(resId), defaultValue);
    }

    @Override
    public String restore(String key, String defaultValue) {
        String restored = securePreferences.getString(key);
        // An empty stored string counts as missing, so storing "" and restoring returns
        // defaultValue.
        return !TextUtils.isEmpty(restored) ? restored : defaultValue;
    }

    @Override
    public boolean restore(int resId, boolean defaultValue) {
        return restore(getKey(resId), defaultValue);
    }

    public boolean restore(String key, boolean defaultValue) {
        return securePreferences.getBoolean(key, defaultValue);
    }

    @Override
    public int restore(String key, int defaultValue) {
        String restored = securePreferences.getString(key);
        // A stored string that is not a decimal int makes Integer.parseInt throw
        // NumberFormatException.
        return !TextUtils.isEmpty(restored) ? Integer.parseInt(restored) : defaultValue;
    }

    @Override
    public long restore(String key, long defaultValue) {
        String restored = securePreferences.getString(key);
        return !TextUtils.isEmpty(restored) ? Long.parseLong(restored) : defaultValue;
    }

    @Override
    public void remove(String key) {
        securePreferences.removeValue(key);
    }

    @Override
    public void remove(int key) {
        securePreferences.removeValue(getKey(key));
    }

    // Uses the stored salt, or creates and stores a new random one if none exists yet.
    private String getSalt() {
        String salt = restoreSalt();
        return !TextUtils.isEmpty(salt) ? salt : createSalt();
    }

    private String restoreSalt() {
        return persistentDataService.restore(SALT_KEY, "");
    }

    private String createSalt() {
        // 32 random bytes encode to 44 base64 characters (ten full 3-byte groups plus one 2-byte
        // group padded with one '='). The salt is stored before returning, so later init calls
        // reuse it.
        byte[] saltBytes = new byte[32];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(saltBytes);
        String encodedSalt = BaseEncoding.base64().encode(saltBytes);
        persistentDataService.store(SALT_KEY, encodedSalt);
        return encodedSalt;
    }

    private String getKey(int res) {
        // Throws Resources.NotFoundException for an id with no string resource.
        return resources.getString(res);
    }
}
