/*
 * Exposes a BookmarkManagerImpl as an IssueStore: get() obtains the implementation from its
 * provider and passes it to PurpleModule.provideBookmarkHandler, whose result must be non-null.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManagerImpl;
import com.raltalor.purple.android.app.a.IssueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookmarksFactory implements Factory<IssueStore> {

    private final Provider<BookmarkManagerImpl> bookmarks;

    public BookmarksFactory(Provider<BookmarkManagerImpl> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public IssueStore get() {
        return provideBookmarks(bookmarks.get());
    }

    public static BookmarksFactory create(Provider<BookmarkManagerImpl> bookmarks) {
        return new BookmarksFactory(bookmarks);
    }

    /**
     * The returned IssueStore is whatever the module returns for this BookmarkManagerImpl; if that
     * is null, checkNotNull throws NullPointerException with the message below.
     */
    public static IssueStore provideBookmarks(BookmarkManagerImpl bookmarks) {
        return Preconditions.checkNotNull(
                PurpleModule.provideBookmarkHandler(bookmarks),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
