package com.raltalor.purple.android.app.purple.tracking.event.app;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.tracking.event.AbstractTrackingEvent;

/**
 * The base class of all bookmark-related tracking events. See
 * {@link BookmarkAddedEvent} and
 * {@link BookmarkDeletedEvent}.
 */
public abstract class BookmarkEvent extends AbstractTrackingEvent {

    /**
     * Constructs a new tracking event for a bookmark-related event.
     * 
     * @param event
     *            The unique event key to be used when tracking the new event.
     * @param bookmark
     *            The {@link Bookmark} the new event should refer to.
     */
    protected BookmarkEvent(final String event, final Bookmark bookmark) {
        super(event);
        // The bookmark must not be null, because each getter below is called on it. Both the added
        // and the deleted event carry these same four parameter names.
        putOptionalParameter("CONTENT_ID", bookmark.getContentId());
        putOptionalParameter("CONTENT_NAME", bookmark.getContentName());
        putOptionalParameter("BOOKMARK_SECTION", bookmark.getSection());
        putOptionalParameter("BOOKMARK_TITLE", bookmark.getTitle());
    }
}
