package com.raltalor.purple.android.app;

import com.raltalor.purple.android.app.menu.NavigationRepository;

import java.util.List;

/**
 * Hides the menu entries the current user's roles do not allow.
 */
public interface MenuItemsHost extends NavigationRepository.NavigationFilter {

    /**
     * Notified when the roles changed.
     */
    interface ItemsCallback {
        /**
         * Receives the user's roles, as setItems does, not menu items.
         */
        void onItemsChanged(List<String> roles);
    }

    /**
     * Sets the current user's roles.
     */
    void setItems(List<String> roles);
}
