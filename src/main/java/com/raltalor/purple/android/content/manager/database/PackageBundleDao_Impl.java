/*
 * Maps PackageBundle objects to rows of package_bundles and back through Room's RoomDatabase. The
 * constructor builds one statement adapter per kind of write, and each adapter binds the five
 * columns by position. Every write method wraps its adapter call in a transaction that commits
 * only when setTransactionSuccessful runs before endTransaction. The two reads take a pooled
 * query, bind the arguments, walk a cursor and rebuild bundles column by column, then close the
 * cursor and release the query in a finally block. upsert relies on the base class calling
 * insertIgnore and update, which here open nested transactions inside upsert's own.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state: the database and the five adapters are final and are all set once in the
 * constructor.
 */
public final class PackageBundleDao_Impl extends PackageBundleDao {
    private final RoomDatabase database;
    /**
     * INSERT OR ABORT, so a duplicate key makes insert throw instead of overwriting the stored
     * bundle.
     */
    private final androidx.room.EntityInsertionAdapter insertAdapter;

    /**
     * INSERT OR REPLACE: a row that conflicts on a unique key is deleted and the new row is
     * written in its place.
     */
    private final androidx.room.EntityInsertionAdapter insertOrReplaceAdapter;

    /**
     * INSERT OR IGNORE: on a conflict the table stays as it was, and insertAndReturnId then yields
     * -1, which is the value upsert checks for.
     */
    private final androidx.room.EntityInsertionAdapter insertOrIgnoreAdapter;

    /**
     * Deletes by id, so bind fills only the single WHERE parameter.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites all five columns of the row whose id matches; the id is bound twice, once for SET
     * and once for WHERE.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

    public PackageBundleDao_Impl(RoomDatabase database) {
        this.database = database;

        this.insertAdapter = new androidx.room.EntityInsertionAdapter<PackageBundle>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, PackageBundle value) {
                // Parameter indices are 1-based and follow the column list in createQuery: 1 id, 2
                // fileName, 3 size, 4 packageId, 5 packageVersion. A null string is bound as SQL
                // NULL rather than passed to bindString.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }

                if (value.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileName());
                }

                // size and packageVersion are primitives, so they need no null branch; the int
                // version is widened to long for bindLong.
                statement.bindLong(3, value.getSize());

                if (value.getPackageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPackageId());
                }

                statement.bindLong(5, value.getPackageVersion());
            }

            @Override
            public String createQuery() {
                // The order of these columns must match the bind indices above; reordering one
                // without the other writes values into the wrong columns.
                return "INSERT OR ABORT INTO `package_bundles`(`id`,`fileName`,`size`,`packageId`,`packageVersion`) VALUES (?,?,?,?,?)";
            }
        };

        this.insertOrReplaceAdapter = new androidx.room.EntityInsertionAdapter<PackageBundle>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, PackageBundle value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }

                if (value.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileName());
                }

                statement.bindLong(3, value.getSize());

                if (value.getPackageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPackageId());
                }

                statement.bindLong(5, value.getPackageVersion());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `package_bundles`(`id`,`fileName`,`size`,`packageId`,`packageVersion`) VALUES (?,?,?,?,?)";
            }
        };

        this.insertOrIgnoreAdapter = new androidx.room.EntityInsertionAdapter<PackageBundle>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, PackageBundle value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }

                if (value.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileName());
                }

                statement.bindLong(3, value.getSize());

                if (value.getPackageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPackageId());
                }

                statement.bindLong(5, value.getPackageVersion());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `package_bundles`(`id`,`fileName`,`size`,`packageId`,`packageVersion`) VALUES (?,?,?,?,?)";
            }
        };

        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<PackageBundle>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, PackageBundle value) {
                // Only the id is bound because the DELETE filters on id alone, so the other fields
                // of the passed bundle play no part in which row goes.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `package_bundles` WHERE `id` = ?";
            }
        };

        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<PackageBundle>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, PackageBundle value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }

                if (value.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileName());
                }

                statement.bindLong(3, value.getSize());

                if (value.getPackageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPackageId());
                }

                statement.bindLong(5, value.getPackageVersion());

                // Index 6 is the WHERE id and repeats the value bound at index 1, so the row keeps
                // its id. For id b1 the statement runs as SET id = 'b1', ... WHERE id = 'b1'.
                if (value.getId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `package_bundles` SET `id` = ?,`fileName` = ?,`size` = ?,`packageId` = ?,`packageVersion` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public void insert(PackageBundle bundle) {
        // Room's guard against making this blocking call from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // Even a single insert runs in a transaction, so when it is called from within an outer
        // one, such as upsert's, it nests in that transaction and commits with it.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(bundle);
            // If the adapter throws, this line is skipped and endTransaction in finally rolls the
            // insert back before the exception propagates.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insertIgnore(PackageBundle bundle) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Holds the new row id, or -1 when the IGNORE clause skipped the row because of a
            // conflict; upsert relies on exactly that -1.
            long result = this.insertOrIgnoreAdapter.insertAndReturnId(bundle);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(PackageBundle bundle) {
        int total = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows the DELETE removed: 1 for an existing id, 0 when
            // none matched. The count is handed back after endTransaction in finally has run.
            total += this.deleteAdapter.handle(bundle);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(PackageBundle bundle) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The affected-row count from handle is dropped, so updating an id that has no row
            // changes nothing and raises no error.
            this.updateAdapter.handle(bundle);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void upsert(PackageBundle bundle) {
        // Opens an outer transaction around insertIgnore and update so that the check and the
        // overwrite commit together; the inner calls begin nested transactions that commit only
        // with this one.
        this.database.beginTransaction();
        try {
            super.upsert(bundle);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public PackageBundle findById(String id) {
        // Takes a query object from Room's shared pool with one argument slot; it has to be
        // released in finally so the pool can reuse it.
        androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM package_bundles where id = ?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
        try {
            // Columns are looked up by name because the query is SELECT *; a missing column throws
            // instead of reading the wrong field.
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfFileName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPackageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
            int _cursorIndexOfPackageVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
            PackageBundle _result = null;
            // Only the first row is mapped; if no bundle has this id, the method returns null.
            if (_cursor.moveToFirst()) {
                String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                String _tmpPackageId;
                _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                int _tmpPackageVersion;
                _tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
                _result = new PackageBundle(_tmpId, _tmpFileName, _tmpSize, _tmpPackageId, _tmpPackageVersion);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, both on success and when an
            // exception is thrown.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PackageBundle> findByPackageVersion(String packageId, int version) {
        // Two argument slots: packageId goes at 1 and the version at 2.
        androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM package_bundles WHERE packageId = ? AND packageVersion = ?", 2);
        if (packageId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageId);
        }
        int _argIndex = 2;
        _statement.bindLong(_argIndex, version);
        this.database.assertNotSuspendingTransaction();
        // Unlike findById, this read runs inside a transaction, which is marked successful only
        // after every row has been copied into the list.
        this.database.beginTransaction();
        try {
            Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
            try {
                int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                int _cursorIndexOfFileName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfPackageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
                int _cursorIndexOfPackageVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
                // The list is sized to the cursor's row count; when no bundle matches, the result
                // is an empty list, never null.
                List<PackageBundle> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    PackageBundle _item;
                    String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    String _tmpFileName;
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    long _tmpSize;
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    String _tmpPackageId;
                    _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                    int _tmpPackageVersion;
                    _tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
                    _item = new PackageBundle(_tmpId, _tmpFileName, _tmpSize, _tmpPackageId, _tmpPackageVersion);
                    _result.add(_item);
                }
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            // The outer finally ends the transaction after the inner finally has already closed
            // the cursor and released the query.
            this.database.endTransaction();
        }
    }
}
