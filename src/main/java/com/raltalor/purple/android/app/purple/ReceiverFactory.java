/*
 * Turns a UserRolesManager into a MenuItemsHost through PurpleModule.provideRoleChecker. It
 * resolves the roles manager from its provider on each get() and refuses a null result.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.MenuItemsHost;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReceiverFactory implements Factory {
    private final javax.inject.Provider<UserRolesManager> userRolesManager;

    public ReceiverFactory(javax.inject.Provider<UserRolesManager> userRolesManager) {
        super();
        this.userRolesManager = userRolesManager;
    }

    public MenuItemsHost createReceiver() {
        return provideReceiver(userRolesManager.get());
    }

    @Override
    public Object get() {
        return createReceiver();
    }

    public static ReceiverFactory create(javax.inject.Provider<UserRolesManager> userRolesManager) {
        return new ReceiverFactory(userRolesManager);
    }

    public static MenuItemsHost provideReceiver(UserRolesManager userRolesManager) {
        MenuItemsHost menuItemsHost = PurpleModule.provideRoleChecker(userRolesManager);
        // NullPointerException with this message if the module returns null.
        Preconditions.checkNotNull(menuItemsHost, "Cannot return null from a non-@Nullable @Provides method");
        return menuItemsHost;
    }
}
