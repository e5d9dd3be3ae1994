package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.bookmarks.BookmarkManager;

public final class DeleteAllBookmarksDialogFragmentMembersInjector {
    private final javax.a.a_2<BookmarkManager> bookmarkManagerProvider;

    public DeleteAllBookmarksDialogFragmentMembersInjector(javax.a.a_2<BookmarkManager> bookmarkManagerProvider) {
        this.bookmarkManagerProvider = bookmarkManagerProvider;
    }

    public static void injectBookmarkManager(DeleteAllBookmarksDialogFragment deleteAllBookmarksDialogFragment, BookmarkManager bookmarkManager) {
        deleteAllBookmarksDialogFragment.bookmarkManager = bookmarkManager;
    }
}
