/*
 * Implements StorageDao's operations on the `storages` table (columns id, path, type) over a
 * RoomDatabase. The constructor builds one statement adapter per kind of write. Each public write
 * method runs a single adapter call inside its own transaction, and the two readers turn cursor
 * rows back into Storage objects. The type column is written and read as a string through one
 * shared StorageTypeConverter, so writes and reads agree on its format. Bound parameters use
 * 1-based indexes in the order of the `?` placeholders in each SQL string.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public final class StorageDao_Impl extends StorageDao {

    /**
     * Database that every adapter, transaction and query in this class runs against; it is set
     * once in the constructor.
     */
    private final RoomDatabase __database;

    /**
     * Adapter behind insert; with OR ABORT, a constraint conflict fails the statement instead of
     * touching the existing row.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfStorage;

    /**
     * Adapter using OR REPLACE, under which SQLite deletes a conflicting row and writes this one
     * in its place.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfStorage_1;

    /**
     * Adapter behind insertOrIgnore; with OR IGNORE, SQLite skips a conflicting row without
     * raising an error.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfStorage_2;

    /**
     * Matches by id only, so the path and type of the passed Storage play no part in which row is
     * removed.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfStorage;

    /**
     * Rewrites all three columns of the row whose id equals the object's id; the same id is bound
     * to SET and WHERE, so a row cannot be moved to a new id this way.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfStorage;

    /**
     * One converter instance shared by the write adapters and both readers.
     */
    private final StorageTypeConverter __storageTypeConverter = new StorageTypeConverter();

    /**
     * Only builds the adapters; no SQL runs until a public method is called.
     */
    public StorageDao_Impl(final RoomDatabase __db) {
        this.__database = __db;
        this.__insertionAdapterOfStorage = new androidx.room.EntityInsertionAdapter<Storage>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `storages`(`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Storage value) {
                // A null id is bound as SQL NULL rather than skipped, so the placeholder positions
                // stay fixed at 1, 2 and 3.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                // The enum is turned into a string before binding; a null from the converter is
                // stored as NULL in column 3.
                final String _tmp = __storageTypeConverter.fromStorageType(value.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.__insertionAdapterOfStorage_1 = new androidx.room.EntityInsertionAdapter<Storage>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `storages`(`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Storage value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                final String _tmp = __storageTypeConverter.fromStorageType(value.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.__insertionAdapterOfStorage_2 = new androidx.room.EntityInsertionAdapter<Storage>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `storages`(`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Storage value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                final String _tmp = __storageTypeConverter.fromStorageType(value.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.__deletionAdapterOfStorage = new androidx.room.EntityDeletionOrUpdateAdapter<Storage>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `storages` WHERE `id` = ?";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Storage value) {
                // With a null id the test `id` = NULL is never true, so nothing is deleted and
                // delete returns 0.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfStorage = new androidx.room.EntityDeletionOrUpdateAdapter<Storage>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `storages` SET `id` = ?,`path` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Storage value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                final String _tmp = __storageTypeConverter.fromStorageType(value.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                // Parameter 4 feeds the WHERE clause and repeats the id from parameter 1; a null
                // id binds NULL here, matches no row, and the update changes nothing.
                if (value.getId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getId());
                }
            }
        };
    }

    @Override
    public void insert(final Storage storage) {
        // Room check that rejects this blocking call while a suspending transaction is in
        // progress.
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            // A conflict under OR ABORT throws here, so setTransactionSuccessful is skipped and
            // endTransaction rolls back.
            __insertionAdapterOfStorage.insert(storage);
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public long insertOrIgnore(final Storage storage) {
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            // Holds the new rowid, or -1 when SQLite ignored the row because of a conflict, e.g.
            // an existing row with the same key.
            final long _result = __insertionAdapterOfStorage_2.insertAndReturnId(storage);
            __database.setTransactionSuccessful();
            return _result;
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public int delete(final Storage storage) {
        // Number of rows removed: 1 when a row had this id, 0 when none did.
        int _total = 0;
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            _total += __deletionAdapterOfStorage.handle(storage);
            __database.setTransactionSuccessful();
            return _total;
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public void update(final Storage storage) {
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            // The affected-row count from handle is not passed on, so an id that matches no row
            // returns normally.
            __updateAdapterOfStorage.handle(storage);
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public void upsert(final Storage storage) {
        // Runs the base class's upsert logic inside one transaction.
        __database.beginTransaction();
        try {
            // If StorageDao.upsert calls this class's transactional methods, their transactions
            // nest inside this one, and an exception anywhere skips setTransactionSuccessful so
            // the whole upsert rolls back.
            super.upsert(storage);
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public List<Storage> getAll() {
        final String _sql = "SELECT * FROM storages";
        // Pooled query with zero arguments; it must be released after use, which the inner finally
        // does.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        __database.assertNotSuspendingTransaction();
        // Wrapping the read in a transaction keeps the row count used to size the list and the
        // rows iterated on one view of the table.
        __database.beginTransaction();
        try {
            final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
            try {
                // Columns are looked up by name, so their order in SELECT * does not matter; a
                // missing column throws instead of returning -1.
                final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                // Sized to the row count; an empty table gives an empty list, not null.
                final List<Storage> _result = new ArrayList<Storage>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Storage _item;
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    final String _tmpPath;
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                    final StorageType _tmpType;
                    final String _tmp;
                    _tmp = _cursor.getString(_cursorIndexOfType);
                    // A NULL type column reaches the converter as a null string, and the result is
                    // whatever StorageTypeConverter returns for it.
                    _tmpType = __storageTypeConverter.toStorageType(_tmp);
                    _item = new Storage(_tmpId,_tmpPath,_tmpType);
                    _result.add(_item);
                }
                __database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the pooled statement released even when mapping throws,
                // before the outer finally ends the transaction.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public Storage findById(final String id) {
        // Runs as a single query without a transaction, unlike getAll.
        final String _sql = "SELECT * FROM storages WHERE id = ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and `id = NULL` matches no row, so findById(null) returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final Storage _result;
            // Only the first matching row is mapped; any further rows are ignored, and no match
            // gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final StorageType _tmpType;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfType);
                _tmpType = __storageTypeConverter.toStorageType(_tmp);
                _result = new Storage(_tmpId,_tmpPath,_tmpType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
