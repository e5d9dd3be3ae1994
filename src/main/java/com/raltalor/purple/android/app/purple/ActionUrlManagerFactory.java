/*
 * Supplies an ActionUrlManager to the dependency graph: get() resolves the Application from its
 * provider on every call and hands it to PurpleModule.provideActionUrlManager, and the static
 * helper rejects a null result.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.ActionUrlManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActionUrlManagerFactory implements Factory<ActionUrlManager> {

    private final Provider<Application> application;

    public ActionUrlManagerFactory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public ActionUrlManager get() {
        return provideActionUrlManager(application.get());
    }

    public static ActionUrlManagerFactory create(Provider<Application> application) {
        return new ActionUrlManagerFactory(application);
    }

    /**
     * Callers that already hold an Application can call this directly; a null from the module
     * raises a NullPointerException with the message below instead of passing null into the graph.
     */
    public static ActionUrlManager provideActionUrlManager(Application application) {
        return Preconditions.checkNotNull(
                PurpleModule.provideActionUrlManager(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
