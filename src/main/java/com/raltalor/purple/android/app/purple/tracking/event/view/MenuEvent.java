package com.raltalor.purple.android.app.purple.tracking.event.view;

/**
 * The tracking event for the menu being visible.
 */
public class MenuEvent extends NavigationEvent {

    /**
     * Constructs a new tracking event for the menu being visible.
     */
    public MenuEvent() {
        super("APP_MENU");
    }
}
