/*
 * Supplies an IssueStore from MultiIssueContentPresenterModule: get() hands the stored module to
 * the static provideIssueStore, which asks the module afresh every time.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.a.IssueStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideIssueStoreFactory implements Factory<IssueStore> {
    private final MultiIssueContentPresenterModule module;

    public ProvideIssueStoreFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public IssueStore get() {
        return provideIssueStore(module);
    }

    public static ProvideIssueStoreFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideIssueStoreFactory(module);
    }

    public static IssueStore provideIssueStore(MultiIssueContentPresenterModule instance) {
        // A null store from the module fails here with a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(instance.provideIssueStore(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
