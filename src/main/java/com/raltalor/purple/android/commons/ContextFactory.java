/*
 * A Dagger factory that yields the application Context. get() delegates to provide(), which takes
 * the Application from the injected provider and passes it to the static provideContext. That
 * method returns the Application itself as the Context.
 */
package com.raltalor.purple.android.commons;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory providing the application {@link Context}.
 */
public final class ContextFactory implements Factory<Context> {

    /**
     * Queried on every provide() call; the Application it supplies becomes the returned Context.
     */
    private final Provider<Application> applicationProvider;

    public ContextFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public Context provide() {
        return provideContext(this.applicationProvider.get());
    }

    public static ContextFactory create(Provider<Application> applicationProvider) {
        return new ContextFactory(applicationProvider);
    }

    public static Context provideContext(Application app) {
        // AndroidProviders returns its argument unchanged, so this check fails only when the
        // provider supplied a null Application.
        return Preconditions.checkNotNull(AndroidProviders.getAppContext(app), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Context get() {
        return provide();
    }
}
