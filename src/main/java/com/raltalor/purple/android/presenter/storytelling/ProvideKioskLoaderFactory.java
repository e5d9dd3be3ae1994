/*
 * Supplies a KioskService by calling the module's provideKioskLoader on each get(); the factory
 * holds only the module and no result.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideKioskLoaderFactory implements Factory<KioskService> {
    private final MultiIssueContentPresenterModule module;

    public ProvideKioskLoaderFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public KioskService get() {
        return provideKioskLoader(module);
    }

    public static ProvideKioskLoaderFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideKioskLoaderFactory(module);
    }

    public static KioskService provideKioskLoader(MultiIssueContentPresenterModule instance) {
        // If the module returns null, checkNotNull throws a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(instance.provideKioskLoader(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
