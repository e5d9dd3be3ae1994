/*
 * Supplies a ConnectivityService from StorytellingContentPresenterModule, which needs an
 * Application and a ConnectivityManager. Both come from providers that are read inside get(), not
 * when the factory is built, so each call sees whatever those providers give at that moment. The
 * module builds a new ConnectivityServiceImpl per call, so two get() calls return two separate
 * services.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideConnectivityServiceFactory implements Factory<ConnectivityService> {
    private final StorytellingContentPresenterModule module;

    private final Provider<Application> applicationProvider;

    private final Provider<ConnectivityManager> connectivityManagerProvider;

    public ProvideConnectivityServiceFactory(StorytellingContentPresenterModule module, Provider<Application> applicationProvider, Provider<ConnectivityManager> connectivityManagerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
    }

    @Override
    public ConnectivityService get() {
        // Both providers are asked here, application first, then the connectivity manager, before
        // the module runs.
        return provideConnectivityService(module, applicationProvider.get(), connectivityManagerProvider.get());
    }

    public static ProvideConnectivityServiceFactory create(StorytellingContentPresenterModule module, Provider<Application> applicationProvider, Provider<ConnectivityManager> connectivityManagerProvider) {
        return new ProvideConnectivityServiceFactory(module, applicationProvider, connectivityManagerProvider);
    }

    public static ConnectivityService provideConnectivityService(StorytellingContentPresenterModule instance, Application application, ConnectivityManager connectivityManager) {
        // A null service from the module is turned into a NullPointerException with this message,
        // which stops a missing binding here.
        return Preconditions.checkNotNull(instance.provideConnectivityService(application, connectivityManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
