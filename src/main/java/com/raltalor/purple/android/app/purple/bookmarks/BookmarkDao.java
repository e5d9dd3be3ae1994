package com.raltalor.purple.android.app.purple.bookmarks;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Room DAO of the {@code bookmarks} table; {@link RoomBookmarkDao} implements it.
 */
public interface BookmarkDao extends BaseDao<BookmarkEntity> {
    void deleteAll();

    /**
     * These methods return streams, not values. Callers subscribe to them and must dispose the
     * subscription.
     */
    Flowable<Long> getCount();

    Flowable<List<BookmarkEntity>> getAll();

    Flowable<List<BookmarkEntity>> getByContentIds(String pageContentId, String contentId);

    Flowable<List<BookmarkEntity>> getByContentIdsAndPage(String pageContentId, String contentId, int page);
}
