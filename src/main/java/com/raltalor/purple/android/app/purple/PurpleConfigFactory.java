/*
 * Produces a ShareIntentProvider from the Application and an AppConfigProvider through
 * PurpleModule.provideKioskDelegate. On every call, get() resolves the Application first and the
 * config second. The static providePurpleConfig method applies the same null check for callers
 * that pass the values directly.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.ShareIntentProvider;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PurpleConfigFactory implements Factory {
    private final javax.inject.Provider<Application> application;

    private final javax.inject.Provider<AppConfigProvider> config;

    public PurpleConfigFactory(javax.inject.Provider<Application> application,
            javax.inject.Provider<AppConfigProvider> config) {
        super();
        this.application = application;
        this.config = config;
    }

    public ShareIntentProvider createPurpleConfig() {
        return providePurpleConfig(this.application.get(), this.config.get());
    }

    @Override
    public Object get() {
        return createPurpleConfig();
    }

    public static PurpleConfigFactory create(javax.inject.Provider<Application> application,
            javax.inject.Provider<AppConfigProvider> config) {
        return new PurpleConfigFactory(application, config);
    }

    public static ShareIntentProvider providePurpleConfig(Application application,
            AppConfigProvider config) {
        ShareIntentProvider intentSource = PurpleModule.provideKioskDelegate(application, config);
        // Throwing here makes a missing ShareIntentProvider show up when it is first requested,
        // rather than later as a null dereference.
        Preconditions.checkNotNull(intentSource, "Cannot return null from a non-@Nullable @Provides method");
        return intentSource;
    }
}
