/*
 * Supplies the ErrorReporter binding from an AppConfigProvider through
 * PurpleModule.provideReleaseOrTestTracker; get() resolves the config on each call, and the static
 * helper enforces a non-null result.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.errors.ErrorReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentFactory implements Factory<ErrorReporter> {

    private final Provider<AppConfigProvider> config;

    public ComponentFactory(Provider<AppConfigProvider> config) {
        this.config = config;
    }

    @Override
    public ErrorReporter get() {
        return provideReleaseOrTestTracker(config.get());
    }

    public static ComponentFactory create(Provider<AppConfigProvider> config) {
        return new ComponentFactory(config);
    }

    /**
     * Which ErrorReporter comes back is decided inside the module from the config passed here;
     * this method only forwards it and turns a null into a NullPointerException.
     */
    public static ErrorReporter provideReleaseOrTestTracker(AppConfigProvider config) {
        return Preconditions.checkNotNull(
                PurpleModule.provideReleaseOrTestTracker(config),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
