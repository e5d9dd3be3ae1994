/*
 * Supplies a List of String that MultiIssueContentPresenterModule builds from an Activity. The
 * activity provider is asked only when get() runs, so building the factory does not need an
 * activity yet. Each call asks the module again and may return a different list.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.List;
import javax.inject.Provider;

public final class ProvideStringListFactory implements Factory<List<String>> {
    private final MultiIssueContentPresenterModule module;

    private final Provider<Activity> activityProvider;

    public ProvideStringListFactory(MultiIssueContentPresenterModule module, Provider<Activity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public List<String> get() {
        // The activity is taken from its provider on every call, not once when the factory is
        // built.
        return provideStringList(module, activityProvider.get());
    }

    public static ProvideStringListFactory create(MultiIssueContentPresenterModule module, Provider<Activity> activityProvider) {
        return new ProvideStringListFactory(module, activityProvider);
    }

    public static List<String> provideStringList(MultiIssueContentPresenterModule instance, Activity activity) {
        // A null list from the module raises a NullPointerException with this message; an empty
        // list passes.
        return Preconditions.checkNotNull(instance.provideStringList(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}
