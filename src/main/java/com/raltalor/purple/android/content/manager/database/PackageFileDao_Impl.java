/*
 * Implements the package file DAO on Room. The constructor builds one reusable statement helper
 * per write shape, and each public method runs its SQL inside a transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction. Writes map a PackageFile onto eight
 * positional parameters, turning FileState and ChecksumType into text through the two converters
 * and the metadata flag into 1 or 0. Reads walk a cursor and rebuild objects with the same
 * converters in reverse. Every read selects files whose bundle belongs to a given package id and
 * version, found through package_bundles.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.raltalor.purple.android.content.FileState;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public DAO method except upsert first asserts it is not inside a suspending transaction,
 * then opens its own transaction; because Android transactions nest, a call made while one is
 * already open joins it and commits or rolls back with it.
 */
public final class PackageFileDao_Impl extends PackageFileDao {

    /**
     * Every statement below is compiled against this database, and every transaction is opened on
     * it.
     */
    private final RoomDatabase __database;

    /**
     * INSERT OR ABORT adapter used by insert: a row whose key already exists makes the statement
     * fail instead of overwriting it.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfPackageFile;

    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfPackageFile_1;

    /**
     * INSERT OR IGNORE adapter used by insertOrIgnore: a row whose key already exists is skipped
     * without error.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfPackageFile_2;

    /**
     * Deletes by the composite key of bundle id and path.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfPackageFile;

    /**
     * Rewrites all eight columns of the row whose bundle id and path equal the object's own.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfPackageFile;

    /**
     * One compiled UPDATE shared by calls to updateState; acquire hands it out and release takes
     * it back, so it is reused rather than recompiled per call.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdateState;

    /**
     * Both converters are shared by every bind and every read in this class, so an enum is written
     * and read back through the same mapping.
     */
    private final FileStateConverter __fileStateConverter = new FileStateConverter();

    private final ChecksumTypeConverter __checksumTypeConverter = new ChecksumTypeConverter();

    public PackageFileDao_Impl(final RoomDatabase __db) {
        this.__database = __db;
        // The column list fixes parameter positions: bundleId 1, path 2, size 3, state 4, priority
        // 5, metadataFile 6, checksum 7, checksumType 8. The bind method must follow the same
        // order, as must the REPLACE and IGNORE adapters below.
        this.__insertionAdapterOfPackageFile = new androidx.room.EntityInsertionAdapter<PackageFile>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `package_files`(`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final PackageFile value) {
                // Null strings are bound as SQL NULL explicitly, since Android's bindString
                // rejects a null argument.
                if (value.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                statement.bindLong(3, value.getSize());
                // The converter turns the enum into its stored text; a null result is stored as
                // NULL.
                final String _tmp = __fileStateConverter.fromContentPackageState(value.getState());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                statement.bindLong(5, value.getPriority());
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false;
                // the reads below treat any non-zero value as true.
                final int _tmp_1 = value.getMetadataFile() ? 1 : 0;
                statement.bindLong(6, _tmp_1);
                if (value.getChecksum() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getChecksum());
                }
                final String _tmp_2 = __checksumTypeConverter.fromChecksumType(value.getChecksumType());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }
            }
        };
        // Same bindings under INSERT OR REPLACE, where an existing row with the same key is
        // deleted and the new one inserted in its place.
        this.__insertionAdapterOfPackageFile_1 = new androidx.room.EntityInsertionAdapter<PackageFile>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `package_files`(`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                statement.bindLong(3, value.getSize());
                final String _tmp = __fileStateConverter.fromContentPackageState(value.getState());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                statement.bindLong(5, value.getPriority());
                final int _tmp_1 = value.getMetadataFile() ? 1 : 0;
                statement.bindLong(6, _tmp_1);
                if (value.getChecksum() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getChecksum());
                }
                final String _tmp_2 = __checksumTypeConverter.fromChecksumType(value.getChecksumType());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }
            }
        };
        this.__insertionAdapterOfPackageFile_2 = new androidx.room.EntityInsertionAdapter<PackageFile>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `package_files`(`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                statement.bindLong(3, value.getSize());
                final String _tmp = __fileStateConverter.fromContentPackageState(value.getState());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                statement.bindLong(5, value.getPriority());
                final int _tmp_1 = value.getMetadataFile() ? 1 : 0;
                statement.bindLong(6, _tmp_1);
                if (value.getChecksum() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getChecksum());
                }
                final String _tmp_2 = __checksumTypeConverter.fromChecksumType(value.getChecksumType());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }
            }
        };
        // Binds only the key, so the object's other fields play no part in choosing the row to
        // delete.
        this.__deletionAdapterOfPackageFile = new androidx.room.EntityDeletionOrUpdateAdapter<PackageFile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `package_files` WHERE `bundleId` = ? AND `path` = ?";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
            }
        };
        // Ten parameters: positions 1 to 8 are the new column values and 9 to 10 the key for
        // WHERE. Both come from the same object, so the key columns are rewritten with their
        // current values and this update cannot move a row to a different key.
        this.__updateAdapterOfPackageFile = new androidx.room.EntityDeletionOrUpdateAdapter<PackageFile>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `package_files` SET `bundleId` = ?,`path` = ?,`size` = ?,`state` = ?,`priority` = ?,`metadataFile` = ?,`checksum` = ?,`checksumType` = ? WHERE `bundleId` = ? AND `path` = ?";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                statement.bindLong(3, value.getSize());
                final String _tmp = __fileStateConverter.fromContentPackageState(value.getState());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                statement.bindLong(5, value.getPriority());
                final int _tmp_1 = value.getMetadataFile() ? 1 : 0;
                statement.bindLong(6, _tmp_1);
                if (value.getChecksum() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getChecksum());
                }
                final String _tmp_2 = __checksumTypeConverter.fromChecksumType(value.getChecksumType());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }
                if (value.getBundleId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getPath());
                }
            }
        };
        // Parameter order is state, then bundleId, then path, and updateState must bind in that
        // order.
        this.__preparedStmtOfUpdateState = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE package_files SET state = ? WHERE bundleId = ? AND path = ?";
                return _query;
            }
        };
    }

    /**
     * A key conflict makes the ABORT clause throw an SQLite constraint exception;
     * setTransactionSuccessful is then skipped and endTransaction rolls the transaction back.
     */
    @Override
    public void insert(final PackageFile packageFile) {
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            __insertionAdapterOfPackageFile.insert(packageFile);
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when IGNORE skipped a row whose key already exists, which
     * tells the caller whether anything was written.
     */
    @Override
    public long insertOrIgnore(final PackageFile packageFile) {
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            final long _result = __insertionAdapterOfPackageFile_2.insertAndReturnId(packageFile);
            __database.setTransactionSuccessful();
            return _result;
        } finally {
            __database.endTransaction();
        }
    }

    /**
     * handle returns the number of rows removed, 0 when no row has that key; that count is added
     * to _total and returned.
     */
    @Override
    public int delete(final PackageFile packageFile) {
        int _total = 0;
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            _total += __deletionAdapterOfPackageFile.handle(packageFile);
            __database.setTransactionSuccessful();
            return _total;
        } finally {
            __database.endTransaction();
        }
    }

    /**
     * A row that matches no key changes nothing and raises no error, and the count from handle is
     * discarded, so callers cannot tell the two cases apart.
     */
    @Override
    public void update(final PackageFile packageFile) {
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            __updateAdapterOfPackageFile.handle(packageFile);
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public void upsert(final PackageFile packageFile) {
        // Runs the base class's upsert logic inside one transaction.
        __database.beginTransaction();
        try {
            // The base upsert hands this DAO to the shared helper, so any calls it makes on the
            // DAO open nested transactions inside this one and commit or roll back together.
            super.upsert(packageFile);
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
        }
    }

    @Override
    public void updateState(final String bundleId, final String path, final FileState state) {
        __database.assertNotSuspendingTransaction();
        // The shared statement is released in the finally block, so the next call can acquire it
        // even if the update throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
        // Positions follow the prepared query: 1 is the new state text, 2 and 3 are the key.
        final String _tmp = __fileStateConverter.fromContentPackageState(state);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        if (bundleId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, bundleId);
        }
        if (path == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, path);
        }
        __database.beginTransaction();
        try {
            // The affected row count is not returned; a key with no matching row is a silent
            // no-op.
            _stmt.executeUpdateDelete();
            __database.setTransactionSuccessful();
        } finally {
            __database.endTransaction();
            __preparedStmtOfUpdateState.release(_stmt);
        }
    }

    /**
     * Selects every file whose bundleId is among the package_bundles ids for this package id and
     * version. With a null packageId, the bound NULL makes packageId = ? never true, so the list
     * comes back empty.
     */
    @Override
    public List<PackageFile> getPackageFiles(final String packageId, final int packageVersion) {
        final String _sql = "SELECT * FROM package_files WHERE bundleId IN (SELECT id FROM package_bundles WHERE packageId = ? AND packageVersion = ?)";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (packageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, packageVersion);
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
            try {
                // Column positions are looked up by name once, before the loop;
                // getColumnIndexOrThrow throws if the result lacks a column, so renaming a column
                // in package_files without changing these names fails here.
                final int _cursorIndexOfBundleId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bundleId");
                final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                final int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfMetadataFile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
                final int _cursorIndexOfChecksum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
                final int _cursorIndexOfChecksumType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
                // Presized to the row count; a query with no matches yields an empty list, not
                // null.
                final List<PackageFile> _result = new ArrayList<PackageFile>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final PackageFile _item;
                    final String _tmpBundleId;
                    _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                    final String _tmpPath;
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                    final long _tmpSize;
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    final FileState _tmpState;
                    final String _tmp;
                    // getString returns null for a NULL column, and that null is handed to the
                    // converter as is.
                    _tmp = _cursor.getString(_cursorIndexOfState);
                    _tmpState = __fileStateConverter.toContentPackageState(_tmp);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    final boolean _tmpMetadataFile;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                    _tmpMetadataFile = _tmp_1 != 0;
                    final String _tmpChecksum;
                    _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                    final ChecksumType _tmpChecksumType;
                    final String _tmp_2;
                    _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                    _tmpChecksumType = __checksumTypeConverter.toChecksumType(_tmp_2);
                    // The PackageFile constructor takes its arguments in the table's column order.
                    _item = new PackageFile(_tmpBundleId,_tmpPath,_tmpSize,_tmpState,_tmpPriority,_tmpMetadataFile,_tmpChecksum,_tmpChecksumType);
                    _result.add(_item);
                }
                // Marked successful only after every row has been read and converted, so an
                // exception in the loop skips this and the transaction rolls back.
                __database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the pooled query released here, before endTransaction
                // runs in the outer finally, on success and on failure alike.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __database.endTransaction();
        }
    }

    /**
     * Returns the same rows as getPackageFiles, selected with pf.* from the aliased table, but
     * built as PackageFileWithState.
     */
    @Override
    public List<PackageFileWithState> getPackageFileInfos(final String packageId,
            final int packageVersion) {
        final String _sql = "\n        SELECT pf.* FROM package_files AS pf\n        WHERE pf.bundleId IN (\n            SELECT id\n            FROM package_bundles\n            WHERE packageId = ? AND packageVersion = ?\n        )\n        ";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (packageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, packageVersion);
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
            try {
                final int _cursorIndexOfBundleId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bundleId");
                final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                final int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfMetadataFile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
                final int _cursorIndexOfChecksum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
                final int _cursorIndexOfChecksumType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
                final List<PackageFileWithState> _result = new ArrayList<PackageFileWithState>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final PackageFileWithState _item;
                    final String _tmpBundleId;
                    _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                    final String _tmpPath;
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                    final long _tmpSize;
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    final FileState _tmpState;
                    final String _tmp;
                    _tmp = _cursor.getString(_cursorIndexOfState);
                    _tmpState = __fileStateConverter.toContentPackageState(_tmp);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    final boolean _tmpMetadataFile;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                    _tmpMetadataFile = _tmp_1 != 0;
                    final String _tmpChecksum;
                    _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                    final ChecksumType _tmpChecksumType;
                    final String _tmp_2;
                    _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                    _tmpChecksumType = __checksumTypeConverter.toChecksumType(_tmp_2);
                    // The arguments follow PackageFileWithState's constructor, not the column
                    // order: priority, checksum and checksum type come before state and the
                    // metadata flag.
                    _item = new PackageFileWithState(_tmpBundleId,_tmpPath,_tmpSize,_tmpPriority,_tmpChecksum,_tmpChecksumType,_tmpState,_tmpMetadataFile);
                    _result.add(_item);
                }
                __database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __database.endTransaction();
        }
    }

    /**
     * Adds AND pf.path LIKE ? to the getPackageFileInfos query. pathPattern is bound unchanged, so
     * the caller supplies the wildcards: "assets/%" matches "assets/a.png" and "assets/x/b.png",
     * and "_" stands for exactly one character. A null pattern makes LIKE NULL unknown for every
     * row, so nothing is returned.
     */
    @Override
    public List<PackageFileWithState> findFileInfos(final String packageId, final int packageVersion,
            final String pathPattern) {
        final String _sql = "\n        SELECT pf.* FROM package_files AS pf\n        WHERE pf.bundleId IN (\n            SELECT id\n            FROM package_bundles\n            WHERE packageId = ? AND packageVersion = ?\n        )\n        AND pf.path LIKE ?\n        ";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (packageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, packageVersion);
        // The third parameter is the LIKE pattern, after package id and version.
        _argIndex = 3;
        if (pathPattern == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pathPattern);
        }
        __database.assertNotSuspendingTransaction();
        __database.beginTransaction();
        try {
            final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
            try {
                final int _cursorIndexOfBundleId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bundleId");
                final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                final int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                final int _cursorIndexOfMetadataFile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
                final int _cursorIndexOfChecksum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
                final int _cursorIndexOfChecksumType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
                final List<PackageFileWithState> _result = new ArrayList<PackageFileWithState>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final PackageFileWithState _item;
                    final String _tmpBundleId;
                    _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                    final String _tmpPath;
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                    final long _tmpSize;
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    final FileState _tmpState;
                    final String _tmp;
                    _tmp = _cursor.getString(_cursorIndexOfState);
                    _tmpState = __fileStateConverter.toContentPackageState(_tmp);
                    final int _tmpPriority;
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    final boolean _tmpMetadataFile;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                    _tmpMetadataFile = _tmp_1 != 0;
                    final String _tmpChecksum;
                    _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                    final ChecksumType _tmpChecksumType;
                    final String _tmp_2;
                    _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                    _tmpChecksumType = __checksumTypeConverter.toChecksumType(_tmp_2);
                    // Same argument order as in getPackageFileInfos.
                    _item = new PackageFileWithState(_tmpBundleId,_tmpPath,_tmpSize,_tmpPriority,_tmpChecksum,_tmpChecksumType,_tmpState,_tmpMetadataFile);
                    _result.add(_item);
                }
                __database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __database.endTransaction();
        }
    }
}
