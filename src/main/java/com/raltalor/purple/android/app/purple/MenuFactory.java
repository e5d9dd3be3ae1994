/*
 * Exposes an AppMenuManager as the NavigationRepository binding: get() obtains the manager from
 * its provider and passes it to PurpleModule.provideMenuController, then null-checks the result.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.menu.AppMenuManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MenuFactory implements Factory<NavigationRepository> {

    private final Provider<AppMenuManager> source;

    public MenuFactory(Provider<AppMenuManager> source) {
        this.source = source;
    }

    @Override
    public NavigationRepository get() {
        return provideMenu(source.get());
    }

    public static MenuFactory create(Provider<AppMenuManager> source) {
        return new MenuFactory(source);
    }

    /**
     * A null from the module throws NullPointerException with the message below, so
     * NavigationRepository consumers never receive null from this binding.
     */
    public static NavigationRepository provideMenu(AppMenuManager source) {
        return Preconditions.checkNotNull(
                PurpleModule.provideMenuController(source),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
