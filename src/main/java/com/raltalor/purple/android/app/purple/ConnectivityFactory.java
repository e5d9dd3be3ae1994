/*
 * Builds a ConnectivityService from the Android ConnectivityManager and the Application by way of
 * PurpleModule.provideConnectivityMonitor. get() resolves both providers and passes the values on
 * in the same order, and the static helper throws if the module yields null.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityFactory implements Factory<ConnectivityService> {

    private final Provider<ConnectivityManager> connectivityManager;

    private final Provider<Application> application;

    public ConnectivityFactory(
            Provider<ConnectivityManager> connectivityManager,
            Provider<Application> application) {
        this.connectivityManager = connectivityManager;
        this.application = application;
    }

    @Override
    public ConnectivityService get() {
        // Java evaluates arguments left to right, so on each call the ConnectivityManager provider
        // runs before the Application provider.
        return provideConnectivity(connectivityManager.get(), application.get());
    }

    public static ConnectivityFactory create(
            Provider<ConnectivityManager> connectivityManager,
            Provider<Application> application) {
        return new ConnectivityFactory(connectivityManager, application);
    }

    /**
     * The argument order must match the module method, with the connectivity manager first and the
     * application second; a null result raises NullPointerException.
     */
    public static ConnectivityService provideConnectivity(ConnectivityManager connectivityManager, Application application) {
        return Preconditions.checkNotNull(
                PurpleModule.provideConnectivityMonitor(connectivityManager, application),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
