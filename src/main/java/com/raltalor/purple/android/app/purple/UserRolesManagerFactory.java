/*
 * Supplies UserRolesManager instances built from a persistent data service and a navigation
 * repository, both taken from providers when an instance is created.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRolesManagerFactory implements Factory<UserRolesManager> {
    private final Provider<PersistentDataService> preferencesProvider;

    private final Provider<NavigationRepository> menuProvider;

    public UserRolesManagerFactory(Provider<PersistentDataService> preferences, Provider<NavigationRepository> menu) {
        this.preferencesProvider = preferences;
        this.menuProvider = menu;
    }

    @Override
    public UserRolesManager get() {
        return create();
    }

    public static UserRolesManagerFactory create(Provider<PersistentDataService> preferencesProvider, Provider<NavigationRepository> menuProvider) {
        return new UserRolesManagerFactory(preferencesProvider, menuProvider);
    }

    public UserRolesManager create() {
        // Builds a new UserRolesManager on each call; its constructor restores the saved roles and
        // calls addFilter on the navigation repository, so every new instance registers itself
        // there again.
        return new UserRolesManager(preferencesProvider.get(), menuProvider.get());
    }
}
