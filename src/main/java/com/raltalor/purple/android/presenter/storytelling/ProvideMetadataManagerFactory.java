/*
 * Supplies a MetadataManager from MultiIssueContentPresenterModule. Each get() calls the static
 * provideMetadataManager, which asks the module every time and keeps no result.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideMetadataManagerFactory implements Factory<MetadataManager> {
    private final MultiIssueContentPresenterModule module;

    public ProvideMetadataManagerFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public MetadataManager get() {
        return provideMetadataManager(module);
    }

    public static ProvideMetadataManagerFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideMetadataManagerFactory(module);
    }

    public static MetadataManager provideMetadataManager(MultiIssueContentPresenterModule instance) {
        // If the module hands back null, checkNotNull throws a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(instance.provideMetadataManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
