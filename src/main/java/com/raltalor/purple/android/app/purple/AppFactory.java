/*
 * Produces the StartupTask binding by fetching a DeviceIdManager from its provider and passing it
 * to PurpleModule.provideAppController, then null-checking the result.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.StartupTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppFactory implements Factory<StartupTask> {

    private final Provider<DeviceIdManager> source;

    public AppFactory(Provider<DeviceIdManager> source) {
        this.source = source;
    }

    @Override
    public StartupTask get() {
        return provideApp(source.get());
    }

    /**
     * Each call makes a new factory around the given provider; no instance is shared between
     * calls.
     */
    public static AppFactory create(Provider<DeviceIdManager> source) {
        return new AppFactory(source);
    }

    public static StartupTask provideApp(DeviceIdManager source) {
        return Preconditions.checkNotNull(
                PurpleModule.provideAppController(source),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
