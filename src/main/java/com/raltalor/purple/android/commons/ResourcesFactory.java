/*
 * A Dagger factory that yields the application Resources. get() delegates to provide(), which
 * takes the Application from the injected provider and passes it to the static provideResources.
 * That method reads the Resources through AndroidProviders and rejects null.
 */
package com.raltalor.purple.android.commons;

import android.app.Application;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory providing Android's SDK {@link Resources}.
 */
public final class ResourcesFactory implements Factory<Resources> {

    /**
     * Queried on every provide() call, so the Application is fetched each time Resources are
     * requested.
     */
    private final Provider<Application> applicationProvider;

    public ResourcesFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public Resources provide() {
        return provideResources(this.applicationProvider.get());
    }

    public static ResourcesFactory create(Provider<Application> applicationProvider) {
        return new ResourcesFactory(applicationProvider);
    }

    public static Resources provideResources(Application app) {
        // checkNotNull throws a NullPointerException with this message if getResources yields
        // null.
        return Preconditions.checkNotNull(AndroidProviders.getResources(app), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Resources get() {
        return provide();
    }
}
