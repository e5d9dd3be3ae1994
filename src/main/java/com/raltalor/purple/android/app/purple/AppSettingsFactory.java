/*
 * Builds the PurpleSettingsManager for injection by resolving the Application provider and
 * delegating to PurpleModule.provideSettings. The static provideSettings method lets callers skip
 * the provider and pass the Application directly.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.purple.settings.PurpleSettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppSettingsFactory implements Factory {
    private final javax.inject.Provider<Application> application;

    public AppSettingsFactory(javax.inject.Provider<Application> application) {
        super();
        this.application = application;
    }

    public PurpleSettingsManager createSettings() {
        return provideSettings(this.application.get());
    }

    @Override
    public Object get() {
        return createSettings();
    }

    public static AppSettingsFactory create(javax.inject.Provider<Application> application) {
        return new AppSettingsFactory(application);
    }

    public static PurpleSettingsManager provideSettings(Application application) {
        PurpleSettingsManager settings = PurpleModule.provideSettings(application);
        // A null from the module fails here with NullPointerException instead of reaching injected
        // classes as a null settings manager.
        Preconditions.checkNotNull(settings, "Cannot return null from a non-@Nullable @Provides method");
        return settings;
    }
}
