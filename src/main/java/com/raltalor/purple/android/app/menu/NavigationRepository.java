package com.raltalor.purple.android.app.menu;

import com.google.common.base.Optional;

import io.reactivex.Flowable;

/**
 * Repository for the navigation's {@link AppMenuEntry}s.
 */
public interface NavigationRepository {

    /**
     * Filter for {@link AppMenuEntry}s.
     */
    public interface NavigationFilter {
        boolean isHidden(AppMenuEntry item);
    }

    /**
     * A state of the navigation.
     */
    interface NavigationState {
    }

    /**
     * An event of the navigation.
     */
    interface NavigationEvent {
    }

    /**
     * Enables / disables the navigation.
     *
     * @param enabled <code>true</code> if navigation should be enabled, otherwise <code>false</code>
     */
    void setEnabled(boolean enabled);

    /**
     * Returns an observable, that produces the overall {@link AppMenuEntry}s
     * contained in the repository as {@link Optional}s
     *
     * @return a {@link Flowable} for the overall {@link AppMenuEntry}s.
     */
    Flowable<Optional<AppMenuEntry>> observeItems();

    /**
     * Returns an observable, that produces changes of the current {@link NavigationState}s
     * for the {@link NavigationRepository}.
     *
     * @return a {@link Flowable} for the current {@link NavigationState}s.
     */
    Flowable<NavigationState> observeState();

    /**
     * Returns an observable, that produces arbitrary {@link NavigationEvent}s
     * for the {@link NavigationRepository}.
     *
     * @return a {@link Flowable} for {@link NavigationEvent}s.
     */
    Flowable<NavigationEvent> observeEvents();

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
     * Returns the {@link AppMenuEntry}, that matches the given identifier.
     *
     * @param identifier the identifier of the item to return.
     * @return the item that matches the given identifier.
     */
    AppMenuEntry findItem(String identifier);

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

    /**
     * Applies the filters again, e.g. after the kiosk changed.
     */
    void invalidate();

}
