/*
 * Turns the PurpleSettingsManager into the SettingsManager type by passing it through
 * PurpleModule.provideSettingsCallback. Classes that ask for SettingsManager receive whatever that
 * module method builds around the settings.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.purple.settings.PurpleSettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OptionsFactory implements Factory {
    private final javax.inject.Provider<PurpleSettingsManager> settings;

    public OptionsFactory(javax.inject.Provider<PurpleSettingsManager> settings) {
        super();
        this.settings = settings;
    }

    @Override
    public Object get() {
        return createOptions();
    }

    public SettingsManager createOptions() {
        return provideOptions(this.settings.get());
    }

    public static OptionsFactory create(javax.inject.Provider<PurpleSettingsManager> settings) {
        return new OptionsFactory(settings);
    }

    public static SettingsManager provideOptions(PurpleSettingsManager settings) {
        SettingsManager settingsManager = PurpleModule.provideSettingsCallback(settings);
        // Rejects a null result with NullPointerException and the message below.
        Preconditions.checkNotNull(settingsManager, "Cannot return null from a non-@Nullable @Provides method");
        return settingsManager;
    }
}
