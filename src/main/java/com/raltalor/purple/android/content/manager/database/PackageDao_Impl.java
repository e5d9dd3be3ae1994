/*
 * Maps ContentPackage objects to rows of packages, converting the install state to and from a
 * string through PackageInstallStateTypeConverter. Whole-object writes go through entity adapters
 * built in the constructor. The id-and-version deletes and updates instead use shared compiled
 * statements, each of which is acquired, bound, run in a transaction and then released. Reads take
 * a pooled query, walk a cursor and rebuild packages column by column; observeByState instead
 * hands its query to RxRoom, which runs it again whenever the packages table changes. Every write
 * commits only when setTransactionSuccessful is reached before endTransaction.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.raltalor.purple.android.content.PackageInstallState;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapters and statements are held as raw types, so the unchecked warnings from calling them
 * are suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public final class PackageDao_Impl extends PackageDao {
    private final RoomDatabase database;

    /**
     * One converter serves every bind and every read, so stored strings and enum values map the
     * same way in both directions.
     */
    private final PackageInstallStateTypeConverter converter = new PackageInstallStateTypeConverter();

    /**
     * INSERT OR ABORT: a duplicate key makes insert throw instead of overwriting the stored
     * package.
     */
    private final androidx.room.EntityInsertionAdapter insertAdapter;

    /**
     * INSERT OR REPLACE: a row that conflicts on a unique key is deleted and the new row is
     * written in its place.
     */
    private final androidx.room.EntityInsertionAdapter insertOrReplaceAdapter;

    /**
     * INSERT OR IGNORE: on a conflict the table stays as it was, and insertAndGetId then returns
     * -1.
     */
    private final androidx.room.EntityInsertionAdapter insertOrIgnoreAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Shared compiled statements: acquire hands out a reusable statement, and release has to
     * follow each use so that the next call can take it.
     */
    private final androidx.room.SharedSQLiteStatement deleteByIdAndVersionStatement;

    private final androidx.room.SharedSQLiteStatement updateStorageIdStatement;

    private final androidx.room.SharedSQLiteStatement updateStateStatement;

    /**
     * Every adapter and statement captures this database and is created once here; none of them
     * runs SQL until a method uses it.
     */
    public PackageDao_Impl(final RoomDatabase database) {
        this.database = database;
        insertAdapter = new androidx.room.EntityInsertionAdapter<ContentPackage>(database) {
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final ContentPackage entity) {
                // Bind order is 1 id, 2 version, 3 displayName, 4 storageId, 5 state, matching the
                // column list in createQuery. displayName is nullable in ContentPackage, so its
                // null branch can actually be taken.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                statement.bindLong(2, entity.getVersion());
                if (entity.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDisplayName());
                }
                if (entity.getStorageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getStorageId());
                }
                // The state enum is first turned into its stored string, and a null result from
                // the converter is bound as SQL NULL at index 5.
                final String state = converter.fromPackageInstallState(entity.getState());
                if (state == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, state);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `packages`(`id`,`version`,`displayName`,`storageId`,`state`) VALUES (?,?,?,?,?)";
            }
        };
        insertOrReplaceAdapter = new androidx.room.EntityInsertionAdapter<ContentPackage>(database) {
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                statement.bindLong(2, entity.getVersion());
                if (entity.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDisplayName());
                }
                if (entity.getStorageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getStorageId());
                }
                final String state = converter.fromPackageInstallState(entity.getState());
                if (state == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, state);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `packages`(`id`,`version`,`displayName`,`storageId`,`state`) VALUES (?,?,?,?,?)";
            }
        };
        insertOrIgnoreAdapter = new androidx.room.EntityInsertionAdapter<ContentPackage>(database) {
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                statement.bindLong(2, entity.getVersion());
                if (entity.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDisplayName());
                }
                if (entity.getStorageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getStorageId());
                }
                final String state = converter.fromPackageInstallState(entity.getState());
                if (state == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, state);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `packages`(`id`,`version`,`displayName`,`storageId`,`state`) VALUES (?,?,?,?,?)";
            }
        };
        deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ContentPackage>(database) {
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `packages` WHERE `id` = ?";
            }
        };
        updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ContentPackage>(database) {
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                statement.bindLong(2, entity.getVersion());
                if (entity.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDisplayName());
                }
                if (entity.getStorageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getStorageId());
                }
                final String state = converter.fromPackageInstallState(entity.getState());
                if (state == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, state);
                }
                // Index 6 is the WHERE id and repeats the id bound at index 1, so the row keeps
                // its id while its other columns are rewritten.
                if (entity.getId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `packages` SET `id` = ?,`version` = ?,`displayName` = ?,`storageId` = ?,`state` = ? WHERE `id` = ?";
            }
        };
        deleteByIdAndVersionStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes only the row of one exact version; other versions that share the same
                // package id remain.
                final String query = "DELETE FROM packages WHERE id = ? AND version = ?";
                return query;
            }
        };
        updateStorageIdStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Moves one version to another storage by rewriting storageId alone; every other
                // column keeps its value.
                final String query = "UPDATE packages SET storageId = ? WHERE id = ? AND version = ?";
                return query;
            }
        };
        updateStateStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only the state column changes; the bound value is the converter's string for the
                // new state.
                final String query = "UPDATE packages SET state = ? WHERE id = ? AND version = ?";
                return query;
            }
        };
    }

    @Override
    public void insert(final ContentPackage contentPackage) {
        // Room's guard against making this blocking call from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(contentPackage);
            // If the adapter throws on a duplicate key, this line is skipped and endTransaction
            // rolls the insert back before the exception leaves.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Uses the IGNORE adapter, so the result is the new row id, or -1 when a conflicting row
     * already exists and nothing was written.
     */
    public long insertAndGetId(final ContentPackage contentPackage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final long _result = insertOrIgnoreAdapter.insertAndReturnId(contentPackage);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    public int delete(final ContentPackage contentPackage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int _total = 0;
            // handle returns the number of rows deleted, or 0 when no row matched, and that count
            // is handed back after the transaction ends in finally.
            _total += deleteAdapter.handle(contentPackage);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final ContentPackage contentPackage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The row count from handle is dropped, so an id that has no row is left unchanged
            // without any error.
            updateAdapter.handle(contentPackage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByIdAndVersion(final String id, final int version) {
        database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction opens, and it is released in
        // finally only after endTransaction, so it returns for reuse on both success and failure.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteByIdAndVersionStatement.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        // The int version is widened to long. For id p and version 3, the statement deletes the
        // row where id = 'p' AND version = 3.
        _stmt.bindLong(2, version);
        database.beginTransaction();
        try {
            // executeUpdateDelete reports the rows removed: 1 when that version existed, 0 when it
            // did not.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteByIdAndVersionStatement.release(_stmt);
        }
    }

    @Override
    public void updateStorageId(final String id, final int version, final String storageId) {
        database.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateStorageIdStatement.acquire();
        // Parameter order follows the SQL text, not the method signature: storageId is 1 (the SET
        // value), id is 2 and version is 3.
        if (storageId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, storageId);
        }
        if (id == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, id);
        }
        _stmt.bindLong(3, version);
        database.beginTransaction();
        try {
            // The affected-row count is discarded, so an id and version with no row leave the
            // table unchanged and the caller gets no signal.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStorageIdStatement.release(_stmt);
        }
    }

    @Override
    public void updateState(final String id, final int version, final PackageInstallState state) {
        database.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateStateStatement.acquire();
        // The state is converted before binding; it goes at index 1, ahead of the WHERE arguments
        // id and version.
        final String _tmp = converter.fromPackageInstallState(state);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        if (id == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, id);
        }
        _stmt.bindLong(3, version);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStateStatement.release(_stmt);
        }
    }

    @Override
    public ContentPackage findById(final String id) {
        // A pooled query with one slot; it is released in finally right after the cursor is
        // closed.
        final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM packages WHERE id = ?", 1);
        if (id == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _sql, false);
        try {
            // Columns are found by name because the query is SELECT *; a missing column throws
            // instead of mapping the wrong field.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
            final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final ContentPackage _result;
            // Only the first row the cursor returns is mapped; when no row matches, the result is
            // null.
            if (_cursor.moveToFirst()) {
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                // The stored string goes back through the converter, the inverse of the conversion
                // the adapters apply when binding.
                final PackageInstallState _tmpState = converter.toPackageInstallState(_cursor.getString(_cursorIndexOfState));
                _result = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public ContentPackage findByIdAndVersion(final String id, final int version) {
        // Two slots: id at 1 and version at 2, so this picks one exact version where findById
        // matches on id alone.
        final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM packages WHERE id = ? AND version = ?", 2);
        if (id == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, id);
        }
        _sql.bindLong(2, version);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _sql, false);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
            final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final ContentPackage _result;
            // An id and version with no row yield null.
            if (_cursor.moveToFirst()) {
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                final PackageInstallState _tmpState = converter.toPackageInstallState(_cursor.getString(_cursorIndexOfState));
                _result = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public Flowable<List<ContentPackage>> observeByState(final PackageInstallState state) {
        // The query is built and bound once, here, and then reused by every rerun of the callable
        // below.
        final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM packages WHERE state = ?", 1);
        final String _tmp = converter.fromPackageInstallState(state);
        // A null converted state binds NULL, and in SQL state = NULL matches no row, so the list
        // stays empty.
        if (_tmp == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, _tmp);
        }
        // RxRoom.createFlowable watches the packages table and calls the callable again after each
        // change to it, emitting the fresh list downstream.
        return androidx.room.RxRoom.createFlowable(database, new String[]{"packages"}, new Callable<List<com.raltalor.purple.android.content.manager.database.ContentPackage>>() {
            @Override
            protected void finalize() {
                _sql.release();
            }

			@Override
			public List<ContentPackage> call() throws Exception {
				// Delegates to queryPackages, which does the cursor work each time the table
				// changes.
				return queryPackages();
			}
			
			
			public List<ContentPackage>queryPackages() throws Exception{
            	List<ContentPackage> _result;
                // The read runs in a transaction that is marked successful only after all rows
                // have been copied.
                database.beginTransaction();
                try {
                    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _sql, false);
                    try {
                        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                        final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                        final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
                        final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                        // Sized to the row count; when no package is in this state, the result is
                        // an empty list, not null.
                        _result = new ArrayList<ContentPackage>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final ContentPackage _item;
                            final String _tmpId = _cursor.getString(_cursorIndexOfId);
                            final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                            final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                            final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                            final PackageInstallState _tmpState = converter.toPackageInstallState(_cursor.getString(_cursorIndexOfState));
                            _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
                            _result.add(_item);
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        // Only the cursor is closed here; the query itself has to outlive this
                        // call.
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
                return _result;
            }
			
        });
    }

    @Override
    public List<ContentPackage> findByStorageId(final String storageId) {
        // Lists every package row whose storageId matches, in whatever order SQLite returns them.
        final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM packages WHERE storageId = ?", 1);
        if (storageId == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, storageId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _sql, false);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
            final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            // An unknown storage id gives an empty list, not null.
            final List<ContentPackage> _result = new ArrayList<ContentPackage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ContentPackage _item;
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                final PackageInstallState _tmpState = converter.toPackageInstallState(_cursor.getString(_cursorIndexOfState));
                _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public List<ContentPackage> findByStorageIdAndState(final String storageId,
            final PackageInstallState state) {
        // Two slots: storageId at 1 and the converted state at 2, matching the order in the WHERE
        // clause.
        final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM packages WHERE storageId = ? AND state = ?", 2);
        if (storageId == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, storageId);
        }
        final String _tmp = converter.fromPackageInstallState(state);
        if (_tmp == null) {
            _sql.bindNull(2);
        } else {
            _sql.bindString(2, _tmp);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _sql, false);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
            final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final List<ContentPackage> _result = new ArrayList<ContentPackage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ContentPackage _item;
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                final PackageInstallState _tmpState = converter.toPackageInstallState(_cursor.getString(_cursorIndexOfState));
                _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    protected PackageInstallState getState(final String id, final int version) {
        // Selects only the state column, so the cursor is read by index 0 rather than by name.
        final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT state FROM packages WHERE id = ? AND version = ?", 2);
        if (id == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, id);
        }
        _sql.bindLong(2, version);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _sql, false);
        try {
            final PackageInstallState _result;
            if (_cursor.moveToFirst()) {
                _result = converter.toPackageInstallState(_cursor.getString(0));
            } else {
                // Null rather than UNKNOWN when the id and version have no row; getPackageState in
                // the base class maps that null.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first, then the pooled query is released, whether or not the
            // read threw.
            _cursor.close();
            _sql.release();
        }
    }
}
