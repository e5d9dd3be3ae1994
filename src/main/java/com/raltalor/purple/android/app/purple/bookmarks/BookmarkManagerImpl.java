/*
 * Keeps bookmarks in BookmarkDatabase through its DAO, saves each bookmark's cover bitmap as a PNG
 * under the app's files directory, and reports additions and deletions to TrackingManager. Queries
 * return Flowables that run on the io scheduler and map each result to a fresh list, while
 * mutations run synchronously on the calling thread. After saveCover, saveIssue and each
 * successful deletion through containsIssue, the row count is re-read asynchronously and published
 * as the HAS_BOOKMARKS user attribute.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.io.BaseEncoding;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.purple.tracking.event.app.BookmarkAddedEvent;
import com.raltalor.purple.android.app.purple.tracking.event.app.BookmarkDeletedEvent;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookmarkManagerImpl implements IssueStore {
    private static final Logger logger = LoggerFactory.getLogger(BookmarkManagerImpl.class);
    private final Context context;
    private final BookmarkDatabase database;
    /**
     * One SecureRandom instance serves every thumbnail file name generated by
     * generateRandomString.
     */
    private final SecureRandom random = new SecureRandom();
    private final TrackingManager trackingManager;

    public BookmarkManagerImpl(Context context, BookmarkDatabase bookmarkDatabase, TrackingManager trackingManager) {
        this.context = context;
        this.database = bookmarkDatabase;
        this.trackingManager = trackingManager;
        // Publishes the current HAS_BOOKMARKS value as soon as the manager exists, before any
        // change is made.
        refreshHasBookmarks();
    }

    @Override
    public Flowable<List<Bookmark>> getIssues() {
        // The query is subscribed on the io scheduler so database work stays off the caller's
        // thread, and Guava's Lists::newArrayList copies each emission into a new ArrayList.
        return this.database.bookmarkDao().getAll()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(Lists::newArrayList);
    }

    @Override
    public Flowable<List<Bookmark>> getIssuesByPublication(String str) {
        // Passes both the issue id that ContentIdUtil derives from str and str itself; how the two
        // are matched is up to the DAO query.
        return this.database.bookmarkDao().getByContentIds(ContentIdUtil.getIssueIdFromContentId(str), str)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(Lists::newArrayList);
    }

    @Override
    public Flowable<List<Bookmark>> getIssuesPage(String str, int i) {
        // Same lookup as getIssuesByPublication, further narrowed by the page number i.
        String issueId = ContentIdUtil.getIssueIdFromContentId(str);
        return this.database.bookmarkDao().getByContentIdsAndPage(issueId, str, i)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(Lists::newArrayList);
    }

    @Override
    public void saveCover(Bookmark bookmark, Bitmap bitmap) {
        try {
            // The cast means only BookmarkEntity instances work here; any other Bookmark
            // implementation throws a ClassCastException, which the IOException handler below does
            // not catch.
            BookmarkEntity bookmarkEntity = (BookmarkEntity) bookmark;
            // Five random bytes are 40 bits, which encode to exactly eight base32hex characters
            // with no padding, for example "0123ABCD.png".
            File file = new File(thumbnailDirectory(), generateRandomString(5).concat(".png"));
            // A null bitmap still saves the bookmark, just without a thumbnailPath; the generated
            // file is never written.
            if (bitmap != null) {
                org.apache.commons.io.FileUtils.writeByteArrayToFile(file, AndroidUtils.bitmapToPngBytes(bitmap));
                bookmarkEntity.setThumbnailPath(file.getAbsolutePath());
            }
            // The insert only happens after the PNG is on disk, because a failed write throws and
            // skips the insert, the tracking event and the refresh.
            this.database.bookmarkDao().insert(bookmarkEntity);
            this.trackingManager.trackActionEvent(new BookmarkAddedEvent(bookmark));
            refreshHasBookmarks();
        } catch (IOException e) {
            // The failure is only logged; the caller gets no signal that the bookmark was not
            // saved.
            logger.warn("Error: {}", e.getMessage(), e);
        }
    }

    @Override
    public void saveIssue(Bookmark bookmark) {
        // Updates the existing row and refreshes the count; no tracking event is sent for edits.
        this.database.bookmarkDao().update((BookmarkEntity) bookmark);
        refreshHasBookmarks();
    }

    @Override
    public boolean containsIssue(Bookmark bookmark) {
        // Deletes the row. Any result other than exactly one removed row returns false here,
        // leaving the thumbnail file and the tracking untouched.
        if (this.database.bookmarkDao().delete((BookmarkEntity) bookmark) != 1) {
            return false;
        }
        String thumbnailPath = bookmark.getThumbnailPath();
        if (!TextUtils.isEmpty(thumbnailPath)) {
            // deleteQuietly ignores a missing file or a failed delete, so a stale path cannot make
            // the removal fail.
            org.apache.commons.io.FileUtils.deleteQuietly(new File(thumbnailPath));
        }
        this.trackingManager.trackActionEvent(new BookmarkDeletedEvent(bookmark));
        refreshHasBookmarks();
        return true;
    }

    @Override
    public boolean containsPublication(String str) {
        // blockingFirst holds the calling thread until the io thread delivers the first list.
        List<Bookmark> list = (List) getIssuesByPublication(str).blockingFirst();
        int i = 0;
        for (Bookmark bookmark : list) {
            // Each bookmark goes through containsIssue, which deletes it and counts it only when
            // exactly one row was removed.
            if (containsIssue(bookmark)) {
                i++;
            }
        }
        // True only if every matched bookmark was removed. For example, 3 found and 2 removed
        // gives false, and an empty list gives 0 == 0, so true.
        boolean z = i == list.size();
        // Refreshes once more after the loop, which also covers the case where nothing was
        // removed.
        refreshHasBookmarks();
        return z;
    }

    @Override
    public boolean containsIssueNumber(String str, int i) {
        // Same delete-and-count loop as containsPublication, limited to the bookmarks for page i
        // of the publication.
        List<Bookmark> list = (List) getIssuesPage(str, i).blockingFirst();
        int i2 = 0;
        for (Bookmark bookmark : list) {
            if (containsIssue(bookmark)) {
                i2++;
            }
        }
        boolean z = i2 == list.size();
        refreshHasBookmarks();
        return z;
    }

    @Override
    public void clear() {
        // Removes every row with a single DAO call on the calling thread.
        this.database.bookmarkDao().deleteAll();
    }

    @Override
    public Bookmark getLatestIssue() {
        return new BookmarkEntity();
    }

    private String generateRandomString(int i) {
        byte[] bArr = new byte[i];
        this.random.nextBytes(bArr);
        // base32Hex with padding omitted yields only digits and the uppercase letters A to V, all
        // usable in file names.
        return BaseEncoding.base32Hex().omitPadding().encode(bArr);
    }

    private File thumbnailDirectory() {
        // Thumbnails live in a bookmarks folder inside the app's internal files directory.
        File file = new File(this.context.getFilesDir(), "bookmarks");
        // If the folder neither exists nor can be created, only a warning is logged and the File
        // is still returned, so the later PNG write is where the failure shows.
        if (!(file.exists() || file.mkdirs())) {
            logger.warn("Could not create bookmark thumbnails directory");
        }
        return file;
    }

    private void refreshHasBookmarks() {
        // The count is read on the io scheduler and delivered on the main thread, so
        // setUserAttribute runs on the main thread; the subscription is not kept and cannot be
        // cancelled.
        this.database.bookmarkDao().getCount()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Long>) count -> updateHasBookmarks(count));
    }

    private void updateHasBookmarks(Long l) throws Exception {
        // Any count above zero sets HAS_BOOKMARKS to true, and zero sets it to false.
        this.trackingManager.setUserAttribute("HAS_BOOKMARKS", l > 0);
    }
}
