package com.raltalor.purple.android.app.purple.tracking.event.view;

/**
 * The tracking event for the bookmarks view being visible.
 */
public class BookmarksEvent extends NavigationEvent {

    /**
     * Constructs a new tracking event for the bookmarks view being visible.
     */
    public BookmarksEvent() {
        super("APP_BOOKMARKS");
    }
}
