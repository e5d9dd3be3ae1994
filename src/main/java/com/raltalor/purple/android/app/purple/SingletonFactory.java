/*
 * Provides an ObservableStore from PurpleModule.provideDefaultCallback, which takes no arguments,
 * and rejects a null result.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.ObservableStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonFactory implements Factory<ObservableStore> {

    /**
     * The factory holds no providers, so create() hands out this single shared instance instead of
     * allocating a new one; get() still calls the module every time.
     */
    private static final SingletonFactory INSTANCE = new SingletonFactory();

    @Override
    public ObservableStore get() {
        return provideObservableStore();
    }

    public static SingletonFactory create() {
        return INSTANCE;
    }

    public static ObservableStore provideObservableStore() {
        return Preconditions.checkNotNull(
                PurpleModule.provideDefaultCallback(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
