/*
 * Obtains a SharedPreferences instance from the Application through
 * PurpleModule.provideBookmarkPreferences and exposes it to the injection graph. The same type is
 * the input that AppPreferencesFactory and CommonPreferencesFactory take.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory {
    private final javax.inject.Provider<Application> application;

    public SharedPreferencesFactory(javax.inject.Provider<Application> application) {
        super();
        this.application = application;
    }

    public SharedPreferences createSharedPreferences() {
        return provideSharedPreferences(this.application.get());
    }

    @Override
    public Object get() {
        return this.createSharedPreferences();
    }

    public static SharedPreferencesFactory create(javax.inject.Provider<Application> application) {
        return new SharedPreferencesFactory(application);
    }

    public static SharedPreferences provideSharedPreferences(Application application) {
        final SharedPreferences bookmarkPreferences = PurpleModule.provideBookmarkPreferences(application);
        // A null preferences object stops here with NullPointerException.
        Preconditions.checkNotNull(bookmarkPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return bookmarkPreferences;
    }
}
