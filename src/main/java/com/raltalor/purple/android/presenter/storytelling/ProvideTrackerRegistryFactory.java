/*
 * Supplies a TrackerRegistry from MultiIssueContentPresenterModule: get() hands the stored module
 * to the static provideTrackerRegistry, which calls the module every time.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.presenter.TrackerRegistry;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideTrackerRegistryFactory implements Factory<TrackerRegistry> {
    private final MultiIssueContentPresenterModule module;

    public ProvideTrackerRegistryFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public TrackerRegistry get() {
        return provideTrackerRegistry(module);
    }

    public static ProvideTrackerRegistryFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideTrackerRegistryFactory(module);
    }

    public static TrackerRegistry provideTrackerRegistry(MultiIssueContentPresenterModule instance) {
        // If the module returns null, checkNotNull throws a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(instance.provideTrackerRegistry(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
