package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.bookmarks.BookmarkManager;

public final class DeleteBookmarkDialogFragmentMembersInjector {
    private final javax.a.a_2<BookmarkManager> bookmarkManagerProvider;

    public DeleteBookmarkDialogFragmentMembersInjector(javax.a.a_2<BookmarkManager> bookmarkManagerProvider) {
        this.bookmarkManagerProvider = bookmarkManagerProvider;
    }

    public static void injectBookmarkManager(DeleteBookmarkDialogFragment deleteBookmarkDialogFragment, BookmarkManager bookmarkManager) {
        deleteBookmarkDialogFragment.bookmarkManager = bookmarkManager;
    }
}
