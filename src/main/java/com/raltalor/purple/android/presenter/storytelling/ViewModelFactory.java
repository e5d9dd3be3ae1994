/*
 * Supplies the IssueDataSource. Each get() call resolves the Application from its provider and
 * passes it, with the held module, to StorytellingModule.provideViewModel. That method combines
 * the module's Bundle values with the application's boolean resources.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewModelFactory implements Factory<IssueDataSource> {
    private final StorytellingModule module;
    private final Provider<Application> applicationProvider;

    public ViewModelFactory(StorytellingModule module,Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public IssueDataSource get() {
        return provideViewModel(module, applicationProvider.get());
    }

    public static ViewModelFactory create(StorytellingModule module,Provider<Application> applicationProvider) {
        return new ViewModelFactory(module, applicationProvider);
    }

    /**
     * If the module returns null, this throws NullPointerException with the given message rather
     * than returning null.
     */
    public static IssueDataSource provideViewModel(StorytellingModule instance, Application application) {
        return Preconditions.checkNotNull(instance.provideViewModel(application), "Cannot return null from a non-@Nullable @Provides method");
    }
}
