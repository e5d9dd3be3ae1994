/*
 * Supplies an IssueContentManager through MultiIssueContentPresenterModule. Each get() passes the
 * stored module to the static provideIssueContentManager, and that calls the module again, so
 * nothing is cached in this class.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.IssueContentManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideIssueContentManagerFactory implements Factory<IssueContentManager> {
    private final MultiIssueContentPresenterModule module;

    public ProvideIssueContentManagerFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public IssueContentManager get() {
        return provideIssueContentManager(module);
    }

    public static ProvideIssueContentManagerFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideIssueContentManagerFactory(module);
    }

    public static IssueContentManager provideIssueContentManager(MultiIssueContentPresenterModule instance) {
        // checkNotNull turns a null from the module into a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideIssueContentManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
