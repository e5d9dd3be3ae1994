package com.raltalor.purple.android.app.purple.tracking.event.app;

import com.raltalor.purple.android.app.bookmarks.Bookmark;

/**
 * The tracking event for a bookmark being added.
 */
public class BookmarkAddedEvent extends BookmarkEvent {

    /**
     * Constructs a new tracking event for a bookmark being added.
     * 
     * @param bookmark
     *            The {@link Bookmark} that was added.
     */
    public BookmarkAddedEvent(final Bookmark bookmark) {
        // Only this key differs from the deleted event; BookmarkEvent adds the same bookmark
        // parameters to both.
        super("APP_BOOKMARK_ADDED", bookmark);
    }
}
