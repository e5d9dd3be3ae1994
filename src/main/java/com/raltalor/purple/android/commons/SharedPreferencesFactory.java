/*
 * A Dagger factory that yields the default SharedPreferences. get() delegates to provide(), which
 * takes a Context from the injected provider and passes it to the static provideSharedPreferences.
 * That method fetches the default preferences for that Context through AndroidProviders and
 * rejects null.
 */
package com.raltalor.purple.android.commons;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory providing Android's SDK {@link SharedPreferences}.
 */
public final class SharedPreferencesFactory implements Factory<SharedPreferences> {

    /**
     * Queried on every provide() call, so a Context is fetched each time preferences are
     * requested.
     */
    private final Provider<Context> contextProvider;

    public SharedPreferencesFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public SharedPreferences provide() {
        return provideSharedPreferences(this.contextProvider.get());
    }

    public static SharedPreferencesFactory create(Provider<Context> contextProvider) {
        return new SharedPreferencesFactory(contextProvider);
    }

    public static SharedPreferences provideSharedPreferences(Context context) {
        // Uses the package-wide default preferences file of the given Context; checkNotNull throws
        // a NullPointerException with this message if the lookup returns null.
        return Preconditions.checkNotNull(AndroidProviders.getPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SharedPreferences get() {
        return provide();
    }
}
