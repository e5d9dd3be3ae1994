/*
 * Supplies an ActionUrlManager by asking MultiIssueContentPresenterModule for one each time get()
 * runs; nothing is cached here. The static create and provideActionUrlManager methods let callers
 * build the factory or get the value without holding an instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.ActionUrlManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideActionUrlManagerFactory implements Factory<ActionUrlManager> {
    private final MultiIssueContentPresenterModule module;

    public ProvideActionUrlManagerFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public ActionUrlManager get() {
        return provideActionUrlManager(module);
    }

    public static ProvideActionUrlManagerFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideActionUrlManagerFactory(module);
    }

    public static ActionUrlManager provideActionUrlManager(MultiIssueContentPresenterModule instance) {
        // A null from the module becomes a NullPointerException with this message, so a missing
        // binding fails here.
        return Preconditions.checkNotNull(instance.provideActionUrlManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
