/*
 * Supplies an IssueCleanupManager from MultiIssueContentPresenterModule, which needs a
 * KioskLifecycleManager as input. The lifecycle manager is taken from its provider only when get()
 * runs, so the factory can be built before that dependency can be produced. No result is kept;
 * every get() asks the module again.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideIssueCleanupManagerFactory implements Factory<IssueCleanupManager> {
    private final MultiIssueContentPresenterModule module;

    private final Provider<KioskLifecycleManager> kioskLifecycleManagerProvider;

    public ProvideIssueCleanupManagerFactory(MultiIssueContentPresenterModule module, Provider<KioskLifecycleManager> kioskLifecycleManagerProvider) {
        this.module = module;
        this.kioskLifecycleManagerProvider = kioskLifecycleManagerProvider;
    }

    @Override
    public IssueCleanupManager get() {
        // The provider is read on each call, so its own scoping decides whether the cleanup
        // manager gets a shared or a fresh lifecycle manager.
        return provideIssueCleanupManager(module, kioskLifecycleManagerProvider.get());
    }

    public static ProvideIssueCleanupManagerFactory create(MultiIssueContentPresenterModule module, Provider<KioskLifecycleManager> kioskLifecycleManagerProvider) {
        return new ProvideIssueCleanupManagerFactory(module, kioskLifecycleManagerProvider);
    }

    public static IssueCleanupManager provideIssueCleanupManager(MultiIssueContentPresenterModule instance, KioskLifecycleManager kioskLifecycleManager) {
        // A null from the module raises a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideIssueCleanupManager(kioskLifecycleManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
