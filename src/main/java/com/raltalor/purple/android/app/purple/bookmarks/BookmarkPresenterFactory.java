/*
 * Builds a BookmarksViewModel from an IssueStore and a KioskManager for Dagger. Each get()
 * resolves both providers and constructs a new view model, so nothing is cached here.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.kiosk.KioskManager;

public final class BookmarkPresenterFactory implements dagger.internal.Factory<BookmarksViewModel> {
    private final javax.inject.Provider<IssueStore> bookmarkManagerProvider;
    private final javax.inject.Provider<KioskManager> kioskManagerProvider;

    public BookmarkPresenterFactory(javax.inject.Provider<IssueStore> bookmarkManagerProvider, javax.inject.Provider<KioskManager> kioskManagerProvider) {
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.kioskManagerProvider = kioskManagerProvider;
    }

    @Override
    public BookmarksViewModel get() {
        // Delegates to newBookmarkPresenter, so every call yields a distinct instance.
        return newBookmarkPresenter();
    }

    public BookmarksViewModel newBookmarkPresenter() {
        return new BookmarksViewModel(this.bookmarkManagerProvider.get(), this.kioskManagerProvider.get());
    }

    /**
     * Static entry point that wraps the two providers without resolving them.
     */
    public static BookmarkPresenterFactory create(javax.inject.Provider<IssueStore> bookmarkManagerProvider, javax.inject.Provider<KioskManager> kioskManagerProvider) {
        return new BookmarkPresenterFactory(bookmarkManagerProvider, kioskManagerProvider);
    }
}
