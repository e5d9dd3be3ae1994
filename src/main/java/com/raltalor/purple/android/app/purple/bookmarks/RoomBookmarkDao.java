/*
 * Room data access for the bookmarks table, turning BookmarkEntity objects into SQL rows and back.
 * The constructor compiles the insert, delete, update and clear statements once against the shared
 * database. Each write method checks it is off the main thread and runs inside its own
 * transaction, which rolls back if the statement throws. The read methods return Flowables that
 * run their query on subscription and again whenever Room reports a change to bookmarks, so writes
 * made here reach open readers. All three list queries map cursor rows to entities in the same
 * way.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RoomBookmarkDao implements BookmarkDao {
    /**
     * Owns the transactions and table-change tracking that both the write methods and the Flowable
     * reads depend on.
     */
    private final RoomDatabase database;
    /**
     * Holds the 18-column insert; Room reuses its compiled statement across calls.
     */
    private final androidx.room.EntityInsertionAdapter insertionAdapter;
    /**
     * Matches on id alone; every other field of the entity passed in is ignored when deleting.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Rewrites every column of the row whose id equals the entity's id.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Parameterless table-wide delete, borrowed with acquire and handed back with release in
     * deleteAll.
     */
    private final androidx.room.SharedSQLiteStatement clearStatement;

    public RoomBookmarkDao(RoomDatabase database) {
        this.database = database;
        // Each bind index i fills the i-th column listed in createQuery, so adding or reordering a
        // column means changing both together, and the update adapter and readers as well.
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<BookmarkEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, BookmarkEntity value) {
                // A null id is bound as SQL NULL rather than skipped, which keeps every later
                // position aligned.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId().longValue());
                }
                if (value.getContentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContentId());
                }
                if (value.getContentName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContentName());
                }
                if (value.getSection() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSection());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                // page is a primitive int, so it is always bound and never written as NULL.
                stmt.bindLong(6, value.getPage());
                if (value.getPageLabel() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPageLabel());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNote());
                }
                if (value.getThumbnailPath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getThumbnailPath());
                }
                if (value.getPresenter() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPresenter());
                }
                if (value.getState() == null) {
                    stmt.bindNull(11);
                } else {
                    // The state bytes are stored as a BLOB exactly as the entity holds them.
                    stmt.bindBlob(11, value.getState());
                }
                if (value.getCreated() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getCreated().longValue());
                }
                // Booleans are stored as 0 or 1; the readers turn any nonzero value back into
                // true.
                stmt.bindLong(13, (long) (value.isLegacy() ? 1 : 0));
                if (value.getPageId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getPageId());
                }
                if (value.getPageAlias() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getPageAlias());
                }
                stmt.bindLong(16, (long) (value.isSharingEnabled() ? 1 : 0));
                if (value.getSharingText() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getSharingText());
                }
                if (value.getSharingUrl() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getSharingUrl());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation, such as a duplicate id, fail the
                // statement with an exception that propagates out of insert after the transaction
                // rolls back.
                return "INSERT OR ABORT INTO `bookmarks`(`id`,`content_id`,`content_name`,`section`,`title`,`page`,`page_label`,`note`,`thumbnail_path`,`presenter`,`state`,`created`,`legacy`,`pageId`,`pageAlias`,`sharingEnabled`,`sharingText`,`sharingUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<BookmarkEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, BookmarkEntity value) {
                // With a null id the WHERE clause compares against NULL, which is never true, so
                // nothing is deleted and the count is 0.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId().longValue());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `bookmarks` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<BookmarkEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, BookmarkEntity value) {
                // Positions 1 to 18 repeat the insert binding so the SET list receives the same
                // column order.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId().longValue());
                }
                if (value.getContentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContentId());
                }
                if (value.getContentName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContentName());
                }
                if (value.getSection() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSection());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                stmt.bindLong(6, value.getPage());
                if (value.getPageLabel() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPageLabel());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNote());
                }
                if (value.getThumbnailPath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getThumbnailPath());
                }
                if (value.getPresenter() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPresenter());
                }
                if (value.getState() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindBlob(11, value.getState());
                }
                if (value.getCreated() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getCreated().longValue());
                }
                stmt.bindLong(13, (long) (value.isLegacy() ? 1 : 0));
                if (value.getPageId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getPageId());
                }
                if (value.getPageAlias() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getPageAlias());
                }
                stmt.bindLong(16, (long) (value.isSharingEnabled() ? 1 : 0));
                if (value.getSharingText() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getSharingText());
                }
                if (value.getSharingUrl() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getSharingUrl());
                }
                // The 19th placeholder is the WHERE id. Because SET id receives the same value,
                // the row keeps its key: an entity with id 7 overwrites every column of row 7, and
                // an id with no row changes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getId().longValue());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT turns a constraint failure into an exception that reaches update and
                // rolls back its transaction.
                return "UPDATE OR ABORT `bookmarks` SET `id` = ?,`content_id` = ?,`content_name` = ?,`section` = ?,`title` = ?,`page` = ?,`page_label` = ?,`note` = ?,`thumbnail_path` = ?,`presenter` = ?,`state` = ?,`created` = ?,`legacy` = ?,`pageId` = ?,`pageAlias` = ?,`sharingEnabled` = ?,`sharingText` = ?,`sharingUrl` = ? WHERE `id` = ?";
            }
        };
        this.clearStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of the table is removed in one statement.
                return "DELETE FROM bookmarks";
            }
        };
    }

    @Override
    public void insert(BookmarkEntity bookmark) {
        // Room throws here when called on the main thread, unless the database was built to allow
        // main-thread queries.
        this.database.assertNotMainThread();
        // setTransactionSuccessful is reached only after the insert returns. If it throws,
        // endTransaction in the finally block rolls back and the exception reaches the caller.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(bookmark);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows whose id matched the entity's id, or 0 when none did, for example
     * when the id is null or was already deleted.
     */
    public int delete(BookmarkEntity bookmark) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        int walResult;
        try {
            // handle binds the id, runs the delete and returns the count of affected rows.
            walResult = this.deleteAdapter.handle(bookmark) + 0;
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        // The count is returned only after endTransaction has committed; if handle throws, no
        // value is returned and the transaction is rolled back.
        return walResult;
    }

    /**
     * Returns no count, so a caller cannot tell from here whether any row matched the id.
     */
    public void update(BookmarkEntity bookmark) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(bookmark);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotMainThread();
        // The statement is acquired before the transaction begins and released after it ends in
        // the finally block, so it goes back for reuse even when the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(stmt);
        }
    }

    @Override
    public Flowable<Long> getCount() {
        // Acquired once per getCount call and reused by every re-query the returned Flowable runs.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT count(id) FROM bookmarks", 0);
        // Room runs the callable when the Flowable is subscribed and again whenever it sees the
        // bookmarks table change, emitting each new result.
        return androidx.room.RxRoom.createFlowable(this.database, new String[]{"bookmarks"}, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(RoomBookmarkDao.this.database, _statement, false);
                try {
                    Long _result;
                    // count(id) over an empty table gives one row holding 0, so the null branch is
                    // taken only when there is no row or the value is NULL.
                    if (!_cursor.moveToFirst() || _cursor.isNull(0)) {
                        _result = null;
                    } else {
                        _result = Long.valueOf(_cursor.getLong(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released when this callable is garbage-collected, not when a
            // subscriber cancels, so the query lives as long as the Flowable object.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<BookmarkEntity>> getAll() {
        // Acquired once here and shared by every re-run of the callable below.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM bookmarks", 0);
        return androidx.room.RxRoom.createFlowable(this.database, new String[]{"bookmarks"}, new Callable<List<BookmarkEntity>>() {
            @Override
            public List<BookmarkEntity> call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(RoomBookmarkDao.this.database, _statement, false);
                try {
                    // Column positions are looked up by name on each run, so the column order of
                    // SELECT * does not matter; a missing column makes the lookup throw instead of
                    // reading the wrong data.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
                    int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "content_name");
                    int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    int _cursorIndexOfPageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "page_label");
                    int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    int _cursorIndexOfPresenter = CursorUtil.getColumnIndexOrThrow(_cursor, "presenter");
                    int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "legacy");
                    int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "pageAlias");
                    int _cursorIndexOfSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingEnabled");
                    int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingText");
                    int _cursorIndexOfSharingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingUrl");
                    // Presized to the row count; an empty table yields an empty list, never null.
                    List<BookmarkEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Long _tmpId;
                        Long _tmpCreated;
                        boolean _tmpLegacy;
                        boolean _tmpSharingEnabled;
                        // id and created are checked with isNull so that NULL becomes a null Long
                        // instead of 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                        }
                        // String and blob columns are read directly; the cursor returns null for
                        // NULL values.
                        String _tmpContentId2 = _cursor.getString(_cursorIndexOfContentId);
                        String _tmpContentName2 = _cursor.getString(_cursorIndexOfContentName);
                        String _tmpSection2 = _cursor.getString(_cursorIndexOfSection);
                        String _tmpTitle2 = _cursor.getString(_cursorIndexOfTitle);
                        int _tmpPage2 = _cursor.getInt(_cursorIndexOfPage);
                        String _tmpPageLabel2 = _cursor.getString(_cursorIndexOfPageLabel);
                        String _tmpNote2 = _cursor.getString(_cursorIndexOfNote);
                        String _tmpThumbnailPath2 = _cursor.getString(_cursorIndexOfThumbnailPath);
                        String _tmpPresenter2 = _cursor.getString(_cursorIndexOfPresenter);
                        byte[] _tmpState2 = _cursor.getBlob(_cursorIndexOfState);
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmpCreated = null;
                        } else {
                            _tmpCreated = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                        }
                        // Any nonzero stored value counts as true, matching the 0 or 1 the
                        // adapters write.
                        if (_cursor.getInt(_cursorIndexOfLegacy) != 0) {
                            _tmpLegacy = true;
                        } else {
                            _tmpLegacy = false;
                        }
                        String _tmpPageId2 = _cursor.getString(_cursorIndexOfId2);
                        String _tmpPageAlias2 = _cursor.getString(_cursorIndexOfAlias);
                        if (_cursor.getInt(_cursorIndexOfSharingEnabled) != 0) {
                            _tmpSharingEnabled = true;
                        } else {
                            _tmpSharingEnabled = false;
                        }
                        String _tmpSharingText2 = _cursor.getString(_cursorIndexOfSharingText);
                        String _tmpSharingUrl2 = _cursor.getString(_cursorIndexOfSharingUrl);
                        // Constructor arguments follow the column order of the insert. Swapping
                        // two String arguments would still compile but put data into the wrong
                        // fields.
                        _result.add(new BookmarkEntity(_tmpId, _tmpContentId2, _tmpContentName2, _tmpSection2, _tmpTitle2, _tmpPage2, _tmpPageLabel2, _tmpNote2, _tmpThumbnailPath2, _tmpPresenter2, _tmpState2, _tmpCreated, _tmpLegacy, _tmpPageId2, _tmpPageAlias2, _tmpSharingEnabled, _tmpSharingText2, _tmpSharingUrl2));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Same release rule as in getCount: the pooled query is returned only when the
            // callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<BookmarkEntity>> getByContentIds(String pageContentId, String contentId) {
        // A row matches when its content_id equals either argument, after the NOT LIKE filter. A
        // null argument is bound as NULL, and content_id = NULL is never true, so only the other
        // id can match; if both are null the list is empty.
        String _sql = "SELECT * FROM bookmarks WHERE content_id NOT LIKE '\\%/\\%' AND (content_id = ? OR content_id = ?)";
        // The 2 sizes the pooled query for exactly the two placeholders bound below.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        if (pageContentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pageContentId);
        }
        if (contentId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, contentId);
        }
        // The bound ids stay fixed for the Flowable's lifetime; only table changes trigger a
        // re-query, so new ids need a new call.
        return androidx.room.RxRoom.createFlowable(this.database, new String[]{"bookmarks"}, new Callable<List<BookmarkEntity>>() {
            @Override
            public List<BookmarkEntity> call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(RoomBookmarkDao.this.database, _statement, false);
                try {
                    // Mapping is the same as in getAll; a schema change has to be made in all
                    // three readers.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
                    int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "content_name");
                    int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    int _cursorIndexOfPageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "page_label");
                    int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    int _cursorIndexOfPresenter = CursorUtil.getColumnIndexOrThrow(_cursor, "presenter");
                    int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "legacy");
                    int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "pageAlias");
                    int _cursorIndexOfSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingEnabled");
                    int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingText");
                    int _cursorIndexOfSharingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingUrl");
                    // Presized to the row count; no matching rows give an empty list.
                    List<BookmarkEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Long _tmpId;
                        Long _tmpCreated;
                        boolean _tmpLegacy;
                        boolean _tmpSharingEnabled;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                        }
                        String _tmpContentId2 = _cursor.getString(_cursorIndexOfContentId);
                        String _tmpContentName2 = _cursor.getString(_cursorIndexOfContentName);
                        String _tmpSection2 = _cursor.getString(_cursorIndexOfSection);
                        String _tmpTitle2 = _cursor.getString(_cursorIndexOfTitle);
                        int _tmpPage2 = _cursor.getInt(_cursorIndexOfPage);
                        String _tmpPageLabel2 = _cursor.getString(_cursorIndexOfPageLabel);
                        String _tmpNote2 = _cursor.getString(_cursorIndexOfNote);
                        String _tmpThumbnailPath2 = _cursor.getString(_cursorIndexOfThumbnailPath);
                        String _tmpPresenter2 = _cursor.getString(_cursorIndexOfPresenter);
                        byte[] _tmpState2 = _cursor.getBlob(_cursorIndexOfState);
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmpCreated = null;
                        } else {
                            _tmpCreated = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                        }
                        if (_cursor.getInt(_cursorIndexOfLegacy) != 0) {
                            _tmpLegacy = true;
                        } else {
                            _tmpLegacy = false;
                        }
                        String _tmpPageId2 = _cursor.getString(_cursorIndexOfId2);
                        String _tmpPageAlias2 = _cursor.getString(_cursorIndexOfAlias);
                        if (_cursor.getInt(_cursorIndexOfSharingEnabled) != 0) {
                            _tmpSharingEnabled = true;
                        } else {
                            _tmpSharingEnabled = false;
                        }
                        String _tmpSharingText2 = _cursor.getString(_cursorIndexOfSharingText);
                        String _tmpSharingUrl2 = _cursor.getString(_cursorIndexOfSharingUrl);
                        // Argument order must match the entity constructor, as in getAll.
                        _result.add(new BookmarkEntity(_tmpId, _tmpContentId2, _tmpContentName2, _tmpSection2, _tmpTitle2, _tmpPage2, _tmpPageLabel2, _tmpNote2, _tmpThumbnailPath2, _tmpPresenter2, _tmpState2, _tmpCreated, _tmpLegacy, _tmpPageId2, _tmpPageAlias2, _tmpSharingEnabled, _tmpSharingText2, _tmpSharingUrl2));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the bound query only on garbage collection, not on unsubscribe.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<BookmarkEntity>> getByContentIdsAndPage(String pageContentId, String contentId, int page) {
        // Same two-id match as getByContentIds, narrowed to rows whose page column equals the
        // given number.
        String _sql = "SELECT * FROM bookmarks WHERE content_id NOT LIKE '\\%/\\%' AND (content_id = ? OR content_id = ?) AND page = ?";
        // Sized for three placeholders: the two content ids and the page.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        if (pageContentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pageContentId);
        }
        if (contentId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, contentId);
        }
        // page is bound as a long and compared as an integer. For ids "a" and "b" and page 5, only
        // rows on page 5 whose content_id is "a" or "b" are returned.
        _statement.bindLong(3, (long) page);
        // Re-runs with the same three bindings each time Room reports a change to bookmarks.
        return androidx.room.RxRoom.createFlowable(this.database, new String[]{"bookmarks"}, new Callable<List<BookmarkEntity>>() {
            @Override
            public List<BookmarkEntity> call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(RoomBookmarkDao.this.database, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
                    int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "content_name");
                    int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    int _cursorIndexOfPageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "page_label");
                    int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    int _cursorIndexOfPresenter = CursorUtil.getColumnIndexOrThrow(_cursor, "presenter");
                    int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "legacy");
                    int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "pageAlias");
                    int _cursorIndexOfSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingEnabled");
                    int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingText");
                    int _cursorIndexOfSharingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingUrl");
                    // Presized to the row count; a page with no bookmarks yields an empty list.
                    List<BookmarkEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Long _tmpId;
                        Long _tmpCreated;
                        boolean _tmpLegacy;
                        boolean _tmpSharingEnabled;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                        }
                        String _tmpContentId2 = _cursor.getString(_cursorIndexOfContentId);
                        String _tmpContentName2 = _cursor.getString(_cursorIndexOfContentName);
                        String _tmpSection2 = _cursor.getString(_cursorIndexOfSection);
                        String _tmpTitle2 = _cursor.getString(_cursorIndexOfTitle);
                        // The stored page is read back as an int, so each returned entity's page
                        // equals the requested one.
                        int _tmpPage2 = _cursor.getInt(_cursorIndexOfPage);
                        String _tmpPageLabel2 = _cursor.getString(_cursorIndexOfPageLabel);
                        String _tmpNote2 = _cursor.getString(_cursorIndexOfNote);
                        String _tmpThumbnailPath2 = _cursor.getString(_cursorIndexOfThumbnailPath);
                        String _tmpPresenter2 = _cursor.getString(_cursorIndexOfPresenter);
                        byte[] _tmpState2 = _cursor.getBlob(_cursorIndexOfState);
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmpCreated = null;
                        } else {
                            _tmpCreated = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                        }
                        if (_cursor.getInt(_cursorIndexOfLegacy) != 0) {
                            _tmpLegacy = true;
                        } else {
                            _tmpLegacy = false;
                        }
                        String _tmpPageId2 = _cursor.getString(_cursorIndexOfId2);
                        String _tmpPageAlias2 = _cursor.getString(_cursorIndexOfAlias);
                        if (_cursor.getInt(_cursorIndexOfSharingEnabled) != 0) {
                            _tmpSharingEnabled = true;
                        } else {
                            _tmpSharingEnabled = false;
                        }
                        String _tmpSharingText2 = _cursor.getString(_cursorIndexOfSharingText);
                        String _tmpSharingUrl2 = _cursor.getString(_cursorIndexOfSharingUrl);
                        // Argument order again mirrors the insert's column order.
                        _result.add(new BookmarkEntity(_tmpId, _tmpContentId2, _tmpContentName2, _tmpSection2, _tmpTitle2, _tmpPage2, _tmpPageLabel2, _tmpNote2, _tmpThumbnailPath2, _tmpPresenter2, _tmpState2, _tmpCreated, _tmpLegacy, _tmpPageId2, _tmpPageAlias2, _tmpSharingEnabled, _tmpSharingText2, _tmpSharingUrl2));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As in the other readers, the pooled query is released only when this callable is
            // garbage-collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
