/*
 * Creates a KioskModuleProvider from the Application and the AppConfigProvider using
 * PurpleModule.provideKioskNavigation. get() resolves the Application provider before the config
 * provider and passes both in that order, and the static helper throws if the module returns null.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.kiosk.KioskModuleProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskFactory implements Factory<KioskModuleProvider> {

    private final Provider<Application> application;

    private final Provider<AppConfigProvider> config;

    public KioskFactory(Provider<Application> application, Provider<AppConfigProvider> config) {
        this.application = application;
        this.config = config;
    }

    @Override
    public KioskModuleProvider get() {
        return provideKiosk(application.get(), config.get());
    }

    public static KioskFactory create(Provider<Application> application, Provider<AppConfigProvider> config) {
        return new KioskFactory(application, config);
    }

    /**
     * The parameter order, application then config, mirrors the module method; a null result
     * raises NullPointerException with the message below.
     */
    public static KioskModuleProvider provideKiosk(Application application, AppConfigProvider config) {
        return Preconditions.checkNotNull(
                PurpleModule.provideKioskNavigation(application, config),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
