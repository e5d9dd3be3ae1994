/*
 * Supplies a PresenterFacade through MultiIssueContentPresenterModule. Every get() passes the
 * stored module to the static providePresenterFacade, which asks the module afresh.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.presenter.PresenterFacade;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePresenterFacadeFactory implements Factory<PresenterFacade> {
    private final MultiIssueContentPresenterModule module;

    public ProvidePresenterFacadeFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public PresenterFacade get() {
        return providePresenterFacade(module);
    }

    public static ProvidePresenterFacadeFactory create(MultiIssueContentPresenterModule module) {
        return new ProvidePresenterFacadeFactory(module);
    }

    public static PresenterFacade providePresenterFacade(MultiIssueContentPresenterModule instance) {
        // A null facade from the module raises a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.providePresenterFacade(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
