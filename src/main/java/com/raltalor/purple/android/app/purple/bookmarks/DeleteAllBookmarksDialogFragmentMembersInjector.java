package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.a.IssueStore;

public final class DeleteAllBookmarksDialogFragmentMembersInjector {
    private final javax.a.a_2<IssueStore> bookmarkManagerProvider;

    public DeleteAllBookmarksDialogFragmentMembersInjector(javax.a.a_2<IssueStore> bookmarkManagerProvider) {
        this.bookmarkManagerProvider = bookmarkManagerProvider;
    }

    public static void injectBookmarkManager(DeleteAllBookmarksDialogFragment deleteAllBookmarksDialogFragment, IssueStore bookmarkManager) {
        deleteAllBookmarksDialogFragment.bookmarkManager = bookmarkManager;
    }
}
