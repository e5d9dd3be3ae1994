package com.raltalor.purple.android.app.purple.tracking.event.app;

import com.raltalor.purple.android.app.bookmarks.Bookmark;

/**
 * The tracking event for a bookmark being deleted.
 */
public class BookmarkDeletedEvent extends BookmarkEvent {

    /**
     * Constructs a new tracking event for a bookmark being deleted.
     * 
     * @param bookmark
     *            The {@link Bookmark} that was deleted.
     */
    public BookmarkDeletedEvent(final Bookmark bookmark) {
        // Only this key differs from the added event; BookmarkEvent adds the same bookmark
        // parameters to both.
        super("APP_BOOKMARK_DELETED", bookmark);
    }
}
