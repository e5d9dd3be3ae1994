/*
 * Produces the PersistentDataService from two inputs, Resources and SharedPreferences, each taken
 * from its own provider when get() is called. Construction is delegated to
 * PurpleModule.providePreferences, and the result is checked for null before it is returned.
 */
package com.raltalor.purple.android.app.purple;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonPreferencesFactory implements Factory {
    private final javax.inject.Provider<Resources> resources;

    private final javax.inject.Provider<SharedPreferences> preferences;

    public CommonPreferencesFactory(javax.inject.Provider<Resources> resources,
            javax.inject.Provider<SharedPreferences> preferences) {
        super();
        this.resources = resources;
        this.preferences = preferences;
    }

    public PersistentDataService createCommonPreferences() {
        // Both providers are resolved on every call, Resources first, so this class keeps no
        // PersistentDataService between calls.
        return provideCommonPreferences(this.resources.get(), this.preferences.get());
    }

    @Override
    public Object get() {
        return createCommonPreferences();
    }

    public static CommonPreferencesFactory create(javax.inject.Provider<Resources> resources,
            javax.inject.Provider<SharedPreferences> preferences) {
        return new CommonPreferencesFactory(resources, preferences);
    }

    public static PersistentDataService provideCommonPreferences(Resources resources,
            SharedPreferences preferences) {
        PersistentDataService dataService = PurpleModule.providePreferences(resources, preferences);
        // Fails with NullPointerException and this message when the module returns null.
        Preconditions.checkNotNull(dataService, "Cannot return null from a non-@Nullable @Provides method");
        return dataService;
    }
}
