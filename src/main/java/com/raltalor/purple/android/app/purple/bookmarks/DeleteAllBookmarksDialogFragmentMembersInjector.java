/*
 * Sets the IssueStore field of a DeleteAllBookmarksDialogFragment. The constructor only stores the
 * provider, and the static method takes an already resolved instance.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.a.IssueStore;

public final class DeleteAllBookmarksDialogFragmentMembersInjector {
    private final javax.inject.Provider<IssueStore> bookmarkManagerProvider;

    public DeleteAllBookmarksDialogFragmentMembersInjector(javax.inject.Provider<IssueStore> bookmarkManagerProvider) {
        this.bookmarkManagerProvider = bookmarkManagerProvider;
    }

    /**
     * Writes directly into the fragment's public field, replacing any earlier value.
     */
    public static void injectBookmarkManager(DeleteAllBookmarksDialogFragment deleteAllBookmarksDialogFragment, IssueStore bookmarkManager) {
        deleteAllBookmarksDialogFragment.bookmarkManager = bookmarkManager;
    }
}
