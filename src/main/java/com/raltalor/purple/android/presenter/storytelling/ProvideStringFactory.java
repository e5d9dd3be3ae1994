/*
 * Supplies a String that MultiIssueContentPresenterModule derives from the current Activity. The
 * activity is read from its provider only inside get(), so the value follows whatever activity the
 * provider gives at call time. Nothing is cached, so every get() runs the module again.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.lang.String;
import javax.inject.Provider;

public final class ProvideStringFactory implements Factory<String> {
    private final MultiIssueContentPresenterModule module;

    private final Provider<Activity> activityProvider;

    public ProvideStringFactory(MultiIssueContentPresenterModule module, Provider<Activity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public String get() {
        // The activity is fetched on each call and passed straight to the module.
        return provideString(module, activityProvider.get());
    }

    public static ProvideStringFactory create(MultiIssueContentPresenterModule module, Provider<Activity> activityProvider) {
        return new ProvideStringFactory(module, activityProvider);
    }

    public static String provideString(MultiIssueContentPresenterModule instance, Activity activity) {
        // A null string from the module fails with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.provideString(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}
