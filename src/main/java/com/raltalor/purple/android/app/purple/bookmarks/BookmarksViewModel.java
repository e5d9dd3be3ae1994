/*
 * Builds the bookmark list for the screen as a LiveData. The constructor subscribes to the store's
 * stream of bookmark lists. For each list it looks up every bookmark's issue in the kiosk, one
 * after another, then posts the finished list. The subscription lives until onCleared disposes it.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The bookmarks of the {@link BookmarksFragment}, each with whether it may be shared (the bookmarked page allows
 * sharing and its issue in the kiosk doesn't hide the share icon); made by {@link BookmarkPresenterFactory}.
 */
public final class BookmarksViewModel extends ViewModel {
    private static final Logger LOG = LoggerFactory.getLogger(BookmarksViewModel.class);
    private final MutableLiveData<List<BookmarksAdapter.IssueBookmark>> bookmarks = new MutableLiveData<>();
    private final Disposable subscription;

    public BookmarksViewModel(IssueStore bookmarkManager, KioskManager kioskManager) {
        // switchMapSingle drops the lookups for a list as soon as a newer list arrives, so an
        // older list never overwrites a newer one. concatMapSingle keeps the bookmarks in store
        // order. A lookup that finds no issue gives the bookmark with sharing off. An error is
        // logged and ends the subscription, so no further lists are posted. postValue is used
        // because the lists may arrive off the main thread.
        this.subscription = bookmarkManager.getIssues()
                .switchMapSingle(list -> Flowable.fromIterable(list)
                        .concatMapSingle(bookmark -> kioskManager.getIssueById(bookmark.getIssueId())
                                .map(issue -> new BookmarksAdapter.IssueBookmark(bookmark, isShareEnabled(bookmark, issue)))
                                .toSingle(new BookmarksAdapter.IssueBookmark(bookmark, false)))
                        .toList())
                .subscribe(bookmarks::postValue, error -> LOG.warn("Could not load bookmarks: {}", error.getMessage()));
    }

    public LiveData<List<BookmarksAdapter.IssueBookmark>> getBookmarks() {
        return bookmarks;
    }

    @Override
    protected void onCleared() {
        subscription.dispose();
    }

    /**
     * For example, a BookmarkEntity with sharing on and an issue flag of null or false gives true.
     * A flag of TRUE gives false, and any bookmark that isn't a BookmarkEntity gives false.
     */
    private static boolean isShareEnabled(Bookmark bookmark, Issue issue) {
        return bookmark instanceof BookmarkEntity && ((BookmarkEntity) bookmark).isSharingEnabled()
                && !Boolean.TRUE.equals(issue.getContentShareIconDisabled());
    }
}
