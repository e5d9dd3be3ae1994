/*
 * A Dagger factory that yields a ConnectivityManager. get() delegates to provide(), which pulls a
 * Context from the injected provider and hands it to the static provideConnectivityManager. That
 * method looks the service up through AndroidProviders and rejects a null result.
 */
package com.raltalor.purple.android.commons;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory providing Android's SDK {@link ConnectivityManager}.
 */
public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {

    /**
     * Queried on every provide() call, so a Context is fetched each time a manager is requested.
     */
    private final Provider<Context> contextProvider;

    public ConnectivityManagerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public ConnectivityManager provide() {
        return provideConnectivityManager(this.contextProvider.get());
    }

    public static ConnectivityManagerFactory create(Provider<Context> contextProvider) {
        return new ConnectivityManagerFactory(contextProvider);
    }

    public static ConnectivityManager provideConnectivityManager(Context context) {
        // checkNotNull throws a NullPointerException carrying this message when the lookup yields
        // null, so callers never receive null.
        return Preconditions.checkNotNull(AndroidProviders.getConnectivityManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ConnectivityManager get() {
        return provide();
    }
}
