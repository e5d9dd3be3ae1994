/*
 * Supplies a ByteStorage through MultiIssueContentPresenterModule: get() and the static
 * provideByteStorage both reach the module on each call and keep no instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.ByteStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideByteStorageFactory implements Factory<ByteStorage> {
    private final MultiIssueContentPresenterModule module;

    public ProvideByteStorageFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public ByteStorage get() {
        return provideByteStorage(module);
    }

    public static ProvideByteStorageFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideByteStorageFactory(module);
    }

    public static ByteStorage provideByteStorage(MultiIssueContentPresenterModule instance) {
        // The module must not return null; if it does, checkNotNull throws a NullPointerException
        // with this message.
        return Preconditions.checkNotNull(instance.provideByteStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
