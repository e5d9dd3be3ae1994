/*
 * Supplies a KioskLifecycleManager, despite the class's name, by calling the module's
 * provideKioskService each time get() runs; no instance is kept here.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideKioskServiceFactory implements Factory<KioskLifecycleManager> {
    private final MultiIssueContentPresenterModule module;

    public ProvideKioskServiceFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public KioskLifecycleManager get() {
        return provideKioskService(module);
    }

    public static ProvideKioskServiceFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideKioskServiceFactory(module);
    }

    public static KioskLifecycleManager provideKioskService(MultiIssueContentPresenterModule instance) {
        // checkNotNull rejects a null from the module with a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(instance.provideKioskService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
