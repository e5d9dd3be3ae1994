package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.kiosk.KioskManager;

public final class BookmarkPresenterFactory implements dagger.a.d {
    private final javax.a.a_2<IssueStore> bookmarkManagerProvider;
    private final javax.a.a_2<KioskManager> kioskManagerProvider;

    public BookmarkPresenterFactory(javax.a.a_2<IssueStore> bookmarkManagerProvider, javax.a.a_2<KioskManager> kioskManagerProvider) {
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.kioskManagerProvider = kioskManagerProvider;
    }

    @Override
    public Object get() {
        return newBookmarkPresenter();
    }

    public BookmarksPresenter newBookmarkPresenter() {
        return new BookmarksPresenter(this.bookmarkManagerProvider.get(), this.kioskManagerProvider.get());
    }

    public static BookmarkPresenterFactory create(javax.a.a_2<IssueStore> bookmarkManagerProvider, javax.a.a_2<KioskManager> kioskManagerProvider) {
        return new BookmarkPresenterFactory(bookmarkManagerProvider, kioskManagerProvider);
    }
}
