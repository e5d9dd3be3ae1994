package com.raltalor.purple.android.app;

import com.raltalor.purple.android.app.menu.NavigationRepository;

import java.util.List;

/**
 * Hides the menu entries the current user's roles do not allow.
 */
public interface MenuItemsHost extends NavigationRepository.NavigationFilter {

    /**
     * Sets the current user's roles.
     */
    void setItems(List<String> roles);
}
