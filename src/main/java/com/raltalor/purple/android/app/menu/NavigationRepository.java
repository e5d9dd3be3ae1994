package com.raltalor.purple.android.app.menu;

import com.google.common.base.k;

import io.reactivex.g_2;

/**
 * Repository for the navigation's {@link MenuEntry}s.
 */
public interface NavigationRepository {

    /**
     * Filter for {@link MenuEntry}s.
     */
    public interface NavigationFilter {
        boolean matches(MenuEntry item);
    }

    /**
     * Enables / disables the navigation.
     *
     * @param enabled <code>true</code> if navigation should be enabled, otherwise <code>false</code>
     */
    void setEnabled(boolean enabled);

    /**
     * Returns an observable, that produces the overall {@link MenuEntry}s
     * contained in the repository as {@link k}s
     *
     * @return a {@link g_2} for the overall {@link MenuEntry}s.
     */
    g_2<k<MenuEntry>> observeItems();

    /**
     * Returns an observable, that produces changes of the current {@link NavigationState}s
     * for the {@link NavigationRepository}.
     *
     * @return a {@link g_2} for the current {@link NavigationState}s.
     */
    g_2<NavigationState> observeState();

    /**
     * Returns an observable, that produces arbitrary {@link NavigationEvent}s
     * for the {@link NavigationRepository}.
     *
     * @return a {@link g_2} for {@link NavigationEvent}s.
     */
    g_2<NavigationEvent> observeEvents();

    /**
     * Adds a {@link NavigationFilter}.
     *
     * @param filter the filter to add.
     */
    void addFilter(NavigationFilter filter);

    /**
     * Removes a {@link NavigationFilter}.
     *
     * @param filter the filter to remove.
     */
    void removeFilter(NavigationFilter filter);

    /**
     * Returns the {@link MenuEntry}, that matches the given identifier.
     *
     * @param identifier the identifier of the item to return.
     * @return the item that matches the given identifier.
     */
    MenuEntry findItem(String identifier);

    /**
     * Sets the given identifier as new selection.
     *
     * @param id the identifier to select.
     */
    void selectItem(String id);

    /**
     * Resets the navigation.
     */
    void reset();

}
