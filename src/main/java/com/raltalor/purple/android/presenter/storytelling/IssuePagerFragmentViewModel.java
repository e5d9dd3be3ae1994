package com.raltalor.purple.android.presenter.storytelling;

import android.graphics.Bitmap;

import com.raltalor.purple.android.BaseViewModel;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkEntity;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.presenter.PresenterFacade;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

/**
 * The issue shown by a pager, its bookmarks and its last-read page (soft bookmark).
 */
public class IssuePagerFragmentViewModel extends BaseViewModel {

    private final IssueDataSource issueDataSource;

    private final KioskManager kioskManager;

    private final PresenterFacade presenterFacade;

    private final PresenterMode presenterMode;

    private final IssueStore issueStore;

    private BaseIssue issue;

    public IssuePagerFragmentViewModel(IssueDataSource issueDataSource, PresenterFacade presenterFacade, PresenterMode presenterMode, KioskManager kioskManager, IssueStore issueStore) {
        this.issueDataSource = issueDataSource;
        this.kioskManager = kioskManager;
        this.presenterFacade = presenterFacade;
        this.presenterMode = presenterMode;
        this.issueStore = issueStore;
    }

    public Single<BaseIssue> loadIssue() {
        // The loaded issue is kept for addBookmark, so bookmarking needs a successful loadIssue
        // first. An issue not found ends toSingle with a NoSuchElementException, which the
        // fragment logs.
        return kioskManager.getIssueInfoById(issueDataSource.getIssueId()).toSingle()
                .doOnSuccess(loaded -> issue = loaded)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * What {@link #bookmark} does with the bookmarks of a page.
     */
    public enum BookmarkAction {
        /** Bookmarks the page, or removes its bookmarks when it has some (the reader's bookmark button). */
        TOGGLE,
        /** Bookmarks the page, even when it has bookmarks. */
        ADD_ALWAYS,
        /** Removes the bookmarks of the page. */
        REMOVE,
        /** Bookmarks the page unless it has a bookmark (a page's bookmark link). */
        ADD_ONCE
    }

    /**
     * Adds or removes the bookmarks of the given page, as the action says.
     */
    public Completable bookmark(Content page, Bitmap thumbnail, BookmarkAction action) {
        final String contentId = issueDataSource.getContentId();
        return Completable.fromAction(() -> {
            // Read once, before the switch. blockingFirst waits on the io thread this action runs
            // on.
            final boolean bookmarked = !issueStore.getIssuesPage(contentId, page.getPageIndex()).blockingFirst().isEmpty();
            switch (PresenterSwitchMap.$SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[action.ordinal()]) {
                case 1:
                    if (bookmarked) {
                        // Removing the page's bookmarks goes through containsIssueNumber, keyed by
                        // content id and page index, as in the REMOVE case.
                        issueStore.containsIssueNumber(contentId, page.getPageIndex());
                    } else {
                        addBookmark(contentId, page, thumbnail);
                    }
                    break;
                case 2:
                    addBookmark(contentId, page, thumbnail);
                    break;
                case 3:
                    issueStore.containsIssueNumber(contentId, page.getPageIndex());
                    break;
                case 4:
                    if (!bookmarked) {
                        addBookmark(contentId, page, thumbnail);
                    }
                    break;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void addBookmark(String contentId, Content page, Bitmap thumbnail) {
        // Sharing text and external URL are stored only when the page has sharing, and its flag
        // records which. The timestamp is the time of bookmarking.
        issueStore.saveCover(new BookmarkEntity(null, contentId, issue.getDisplayName(), ContentBundleLoader.selectLocalized(page.getSections()),
                ContentBundleLoader.selectLocalized(page.getTitles()), page.getPageIndex(), page.getPageLabel(), null, null, presenterMode.name(), null,
                System.currentTimeMillis(), false, page.getId(), page.getAlias(), page.getSharing() != null,
                page.getSharing() != null ? page.getSharing().getText() : null, page.getSharing() != null ? page.getSharing().getExternalUrl() : null), thumbnail);
    }

    /**
     * Keeps the given page as the issue's last-read page.
     */
    public void storeSoftBookmark(Content page) {
        // The id is preferred over the alias. A page with neither stores nothing, and the previous
        // last-read page stays.
        final String pageId = page.getId() != null ? page.getId() : page.getAlias();
        if (pageId != null) {
            // One entry per content id, overwritten on each page change. It is stored as UTF-8
            // bytes, the charset loadSoftBookmark decodes with.
            presenterFacade.getActionUrlManager().store(issueDataSource.getContentId(), pageId.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * @return the id (or alias) of the issue's last-read page, or {@code null}.
     */
    public String loadSoftBookmark() {
        final byte[] pageId = presenterFacade.getActionUrlManager().load(issueDataSource.getContentId());
        // Nothing stored gives null, and the pager then falls back to its first page.
        return pageId != null ? new String(pageId, StandardCharsets.UTF_8) : null;
    }
}
