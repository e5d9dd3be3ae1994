/*
 * Assigns the IssueStore into a DeleteBookmarkDialogFragment's package-private field; the
 * constructor just keeps the provider.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.a.IssueStore;

public final class DeleteBookmarkDialogFragmentMembersInjector {
    private final javax.inject.Provider<IssueStore> bookmarkManagerProvider;

    public DeleteBookmarkDialogFragmentMembersInjector(javax.inject.Provider<IssueStore> bookmarkManagerProvider) {
        this.bookmarkManagerProvider = bookmarkManagerProvider;
    }

    /**
     * This must run before the user confirms, since deleteBookmark reads this field.
     */
    public static void injectBookmarkManager(DeleteBookmarkDialogFragment deleteBookmarkDialogFragment, IssueStore bookmarkManager) {
        deleteBookmarkDialogFragment.bookmarkManager = bookmarkManager;
    }
}
