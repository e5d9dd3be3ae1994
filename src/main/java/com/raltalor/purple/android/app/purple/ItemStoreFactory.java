/*
 * Binds the AppLifecycleService interface to DefaultAppLifecycleService: get() fetches the default
 * implementation from its provider and hands it to PurpleModule.provideAppLifecycleService, whose
 * result is null-checked.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.purple.lifecycle.DefaultAppLifecycleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ItemStoreFactory implements Factory<AppLifecycleService> {

    private final Provider<DefaultAppLifecycleService> source;

    public ItemStoreFactory(Provider<DefaultAppLifecycleService> source) {
        this.source = source;
    }

    @Override
    public AppLifecycleService get() {
        return provideItemStore(source.get());
    }

    public static ItemStoreFactory create(Provider<DefaultAppLifecycleService> source) {
        return new ItemStoreFactory(source);
    }

    /**
     * Returns whatever the module gives for the supplied DefaultAppLifecycleService; a null result
     * throws NullPointerException with the message below rather than reaching consumers.
     */
    public static AppLifecycleService provideItemStore(DefaultAppLifecycleService source) {
        return Preconditions.checkNotNull(
                PurpleModule.provideAppLifecycleService(source),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
