/*
 * Provides a ContentManager built from the Application via PurpleModule.provideContentManager;
 * get() resolves the Application from its provider on each call, and the static method turns a
 * null result into a NullPointerException.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.content.ContentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentFactory implements Factory<ContentManager> {

    private final Provider<Application> application;

    public ContentFactory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public ContentManager get() {
        return provideContent(application.get());
    }

    /**
     * Each call creates a separate factory; none is cached here.
     */
    public static ContentFactory create(Provider<Application> application) {
        return new ContentFactory(application);
    }

    public static ContentManager provideContent(Application application) {
        return Preconditions.checkNotNull(
                PurpleModule.provideContentManager(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
