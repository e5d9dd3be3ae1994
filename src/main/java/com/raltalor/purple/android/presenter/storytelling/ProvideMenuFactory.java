/*
 * Supplies a NavigationRepository through the module's provideMenu: each get() asks the module
 * again, and the static method serves callers that hold no factory.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideMenuFactory implements Factory<NavigationRepository> {
    private final MultiIssueContentPresenterModule module;

    public ProvideMenuFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public NavigationRepository get() {
        return provideMenu(module);
    }

    public static ProvideMenuFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideMenuFactory(module);
    }

    public static NavigationRepository provideMenu(MultiIssueContentPresenterModule instance) {
        // A null repository from the module is turned into a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(instance.provideMenu(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
