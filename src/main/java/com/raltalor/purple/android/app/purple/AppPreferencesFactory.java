/*
 * Supplies a ByteStorage to the Dagger graph. get() resolves the SharedPreferences provider,
 * passes the value to PurpleModule.provideBookmarkStore and rejects a null result.
 */
package com.raltalor.purple.android.app.purple;

import android.content.SharedPreferences;

import com.raltalor.purple.android.app.ByteStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppPreferencesFactory implements Factory {
    private final javax.inject.Provider<SharedPreferences> preferences;

    public AppPreferencesFactory(javax.inject.Provider<SharedPreferences> preferences) {
        super();
        this.preferences = preferences;
    }

    public ByteStorage createAppPreferences() {
        // The provider is resolved at each call, so each ByteStorage is built from whatever
        // SharedPreferences the provider returns at that moment.
        return provideAppPreferences(this.preferences.get());
    }

    @Override
    public Object get() {
        return this.createAppPreferences();
    }

    public static AppPreferencesFactory create(javax.inject.Provider<SharedPreferences> preferences) {
        return new AppPreferencesFactory(preferences);
    }

    public static ByteStorage provideAppPreferences(SharedPreferences sharedPreferences) {
        final ByteStorage storageSystem = PurpleModule.provideBookmarkStore(sharedPreferences);
        // Throws NullPointerException with this message if the module method returns null, so
        // callers never receive a null storage.
        Preconditions.checkNotNull(storageSystem, "Cannot return null from a non-@Nullable @Provides method");
        return storageSystem;
    }
}
