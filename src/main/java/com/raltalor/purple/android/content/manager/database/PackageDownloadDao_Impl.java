/*
 * Maps rows of the package_downloads table to and from PackageDownload objects through a
 * RoomDatabase, with each row addressed by the pair packageId and packageVersion. The constructor
 * builds one insertion, deletion or update adapter per SQL shape, plus one shared statement for
 * each targeted column update. Each write method binds its arguments, runs inside a database
 * transaction and then releases its statement. Reads either run once on the caller's thread or
 * return an RxJava Flowable that re-runs its query whenever package_downloads changes. The shared
 * stateConverter turns DownloadState into stored text on every write that takes a state, and back
 * again on every read of the state column.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.DownloadState;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the operations of PackageDownloadDao against the database passed to the constructor.
 * One instance keeps its adapters and statements for as long as it lives.
 */
public final class PackageDownloadDao_Impl extends PackageDownloadDao {

    /**
     * Every adapter, statement and query in this class runs against this database, which also
     * supplies the transaction calls wrapped around each write.
     */
    private final RoomDatabase database;

    /**
     * A single converter instance serves all bind and read paths, so state text is produced and
     * parsed the same way everywhere.
     */
    private final DownloadStateTypeConverter stateConverter = new DownloadStateTypeConverter();

    /**
     * Plain insert: when the new row clashes with an existing one, the INSERT OR ABORT statement
     * throws a constraint exception instead of overwriting it.
     */
    private final EntityInsertionAdapter<PackageDownload> insertAdapter;

    /**
     * Insert that, on a clash, removes the existing conflicting row and writes the new one in its
     * place.
     */
    private final EntityInsertionAdapter<PackageDownload> insertOrReplaceAdapter;

    /**
     * Insert that quietly skips a row that would clash with an existing one; insertIgnore uses it
     * so the caller can tell whether anything was written.
     */
    private final EntityInsertionAdapter<PackageDownload> insertOrIgnoreAdapter;

    /**
     * Deletes by the packageId and packageVersion of the passed object; no other field of the
     * object is bound.
     */
    private final EntityDeletionOrUpdateAdapter<PackageDownload> deleteAdapter;

    /**
     * Rewrites all eight columns of the row matched by the object's packageId and packageVersion.
     */
    private final EntityDeletionOrUpdateAdapter<PackageDownload> updateAdapter;

    /**
     * Reusable statement for updateState. SharedSQLiteStatement hands its one cached statement to
     * a single caller at a time, so every acquire must be matched by a release.
     */
    private final SharedSQLiteStatement updateStateStatement;

    private final SharedSQLiteStatement updatePausedStatement;

    private final SharedSQLiteStatement updateAllowMobileAndPausedStatement;

    private final SharedSQLiteStatement updateAllowMobileStatement;

    /**
     * Statement for markFailed. The state, the paused flag and the retry counter change in one
     * UPDATE, so no reader sees only some of them changed.
     */
    private final SharedSQLiteStatement markFailedStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement updateProgressStatement;

    /**
     * Statement for updateUpdatedAt; unlike the other statements, it matches on packageId alone.
     */
    private final SharedSQLiteStatement updateUpdatedAtStatement;

    /**
     * All adapters and statements are created up front. Each one only asks for its SQL through
     * createQuery when it is first acquired.
     */
    public PackageDownloadDao_Impl(RoomDatabase database) {
        super();
        this.database = database;
        // Bind positions 1 to 8 follow the column list in createQuery below; changing the order of
        // one without the other would store values in the wrong columns.
        this.insertAdapter = new EntityInsertionAdapter<PackageDownload>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload value) {
                // A null packageId is bound as SQL NULL, because Android's bindString rejects a
                // null value.
                if (value.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageId());
                }
                statement.bindLong(2, value.getPackageVersion());
                statement.bindLong(3, value.getUpdatedAt());
                // A null result from the converter is stored as SQL NULL in the state column.
                String state = PackageDownloadDao_Impl.this.stateConverter
                        .fromDownloadState(value.getState());
                if (state == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, state);
                }

                // Booleans are stored as integers, true as 1 and false as 0; the read paths map
                // any non-zero value back to true.
                int allowDownloadOnMobile = value.getAllowDownloadOnMobile() ? 1 : 0;
                statement.bindLong(5, allowDownloadOnMobile);

                int paused = value.getPaused() ? 1 : 0;
                statement.bindLong(6, paused);
                // retryCount and progress are ints widened to long for binding, so no value is
                // lost.
                statement.bindLong(7, value.getRetryCount());
                statement.bindLong(8, value.getProgress());
            }

            @Override
            public String createQuery() {
                // OR ABORT undoes only this statement on a constraint conflict and throws, which
                // makes insert fail for a row that clashes with an existing one.
                return "INSERT OR ABORT INTO `package_downloads`"
                        + "(`packageId`,`packageVersion`,`updatedAt`,`state`,"
                        + "`allowDownloadOnMobile`,`paused`,`retryCount`,`progress`)"
                        + " VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Uses the same bindings as the plain insert; only the conflict clause in createQuery
        // differs.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<PackageDownload>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload value) {
                if (value.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageId());
                }
                statement.bindLong(2, value.getPackageVersion());
                statement.bindLong(3, value.getUpdatedAt());
                String state = PackageDownloadDao_Impl.this.stateConverter
                        .fromDownloadState(value.getState());
                if (state == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, state);
                }

                int allowDownloadOnMobile = value.getAllowDownloadOnMobile() ? 1 : 0;
                statement.bindLong(5, allowDownloadOnMobile);

                int paused = value.getPaused() ? 1 : 0;
                statement.bindLong(6, paused);
                statement.bindLong(7, value.getRetryCount());
                statement.bindLong(8, value.getProgress());
            }

            @Override
            public String createQuery() {
                // OR REPLACE deletes any row that clashes with the new one before inserting, so
                // the old row's values are replaced, not merged.
                return "INSERT OR REPLACE INTO `package_downloads`"
                        + "(`packageId`,`packageVersion`,`updatedAt`,`state`,"
                        + "`allowDownloadOnMobile`,`paused`,`retryCount`,`progress`)"
                        + " VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Uses the same bindings again, but a clashing row is skipped rather than rejected.
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<PackageDownload>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload value) {
                if (value.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageId());
                }
                statement.bindLong(2, value.getPackageVersion());
                statement.bindLong(3, value.getUpdatedAt());
                String state = PackageDownloadDao_Impl.this.stateConverter
                        .fromDownloadState(value.getState());
                if (state == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, state);
                }

                int allowDownloadOnMobile = value.getAllowDownloadOnMobile() ? 1 : 0;
                statement.bindLong(5, allowDownloadOnMobile);

                int paused = value.getPaused() ? 1 : 0;
                statement.bindLong(6, paused);
                statement.bindLong(7, value.getRetryCount());
                statement.bindLong(8, value.getProgress());
            }

            @Override
            public String createQuery() {
                // OR IGNORE turns a clashing insert into a no-op, which insertIgnore sees as a
                // returned id of -1.
                return "INSERT OR IGNORE INTO `package_downloads`"
                        + "(`packageId`,`packageVersion`,`updatedAt`,`state`,"
                        + "`allowDownloadOnMobile`,`paused`,`retryCount`,`progress`)"
                        + " VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Only the two key columns are bound, matching the two placeholders of the DELETE.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PackageDownload>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload value) {
                if (value.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageId());
                }
                statement.bindLong(2, value.getPackageVersion());
            }

            @Override
            public String createQuery() {
                // Both values must match, so another packageVersion of the same packageId is left
                // untouched.
                return "DELETE FROM `package_downloads` WHERE `packageId` = ? AND `packageVersion` = ?";
            }
        };
        // Binds ten values: positions 1 to 8 are the new column values, and positions 9 and 10
        // repeat packageId and packageVersion for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PackageDownload>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload value) {
                if (value.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageId());
                }
                statement.bindLong(2, value.getPackageVersion());
                statement.bindLong(3, value.getUpdatedAt());
                String state = PackageDownloadDao_Impl.this.stateConverter
                        .fromDownloadState(value.getState());
                if (state == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, state);
                }

                int allowDownloadOnMobile = value.getAllowDownloadOnMobile() ? 1 : 0;
                statement.bindLong(5, allowDownloadOnMobile);

                int paused = value.getPaused() ? 1 : 0;
                statement.bindLong(6, paused);
                statement.bindLong(7, value.getRetryCount());
                statement.bindLong(8, value.getProgress());
                // The WHERE values come from the same object as the SET values, so this update
                // cannot move a row to a different key; it only rewrites the row already stored
                // under that key.
                if (value.getPackageId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getPackageId());
                }
                statement.bindLong(10, value.getPackageVersion());
            }

            @Override
            public String createQuery() {
                // OR ABORT means that if the new values break a constraint, the statement throws
                // and the row keeps its old values.
                return "UPDATE OR ABORT `package_downloads` SET `packageId` = ?,"
                        + "`packageVersion` = ?,`updatedAt` = ?,`state` = ?,"
                        + "`allowDownloadOnMobile` = ?,`paused` = ?,`retryCount` = ?,"
                        + "`progress` = ? WHERE `packageId` = ? AND `packageVersion` = ?";
            }
        };
        // The parameter order is state, packageId, packageVersion, and updateState binds in that
        // order.
        this.updateStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET state = ?"
                        + " WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // The parameter order is paused, packageId, packageVersion.
        this.updatePausedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET paused = ?"
                        + " WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // allowDownloadOnMobile is parameter 1 and paused is parameter 2, the reverse of the
        // argument order of updatePausedAndAllowDownloadOnMobile.
        this.updateAllowMobileAndPausedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET allowDownloadOnMobile = ?, paused = ?"
                        + " WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // The parameter order is allowDownloadOnMobile, packageId, packageVersion.
        this.updateAllowMobileStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET allowDownloadOnMobile = ?"
                        + " WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // The state, the paused flag and the retry increment are fixed in the SQL, so only the two
        // key values are bound.
        this.markFailedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The state is written as literal text here, not through stateConverter.
                // retryCount is incremented from its stored value inside SQL (for example 2
                // becomes 3), so the caller never has to read it first. Setting paused to 1 also
                // drops the row from observeUnpaused.
                return "UPDATE package_downloads SET state = 'FAILED', paused = 1,"
                        + " retryCount = retryCount+1"
                        + " WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // Runs the same DELETE as deleteAdapter, but takes the key values directly instead of an
        // entity.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM package_downloads WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // The parameter order is progress, packageId, packageVersion.
        this.updateProgressStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET progress = ?"
                        + " WHERE packageId = ? AND packageVersion = ?";
            }
        };
        this.updateUpdatedAtStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no packageVersion condition, so every row with this packageId gets the
                // same updatedAt, whatever its version.
                return "UPDATE package_downloads SET updatedAt = ? WHERE packageId = ?";
            }
        };
    }

    /**
     * Inserts one row in its own transaction. If insert throws on a conflict,
     * setTransactionSuccessful is skipped and endTransaction rolls the work back.
     */
    @Override
    public void insert(final PackageDownload packageDownload) {
        // Room throws here if the thread is inside a suspending, coroutine-based transaction,
        // where blocking DAO calls are not allowed.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(packageDownload);
            // This line is reached only if the insert returned normally, and only then will
            // endTransaction commit.
            this.database.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction is closed even when the insert throws.
            this.database.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when OR IGNORE skipped the row because it clashed with an
     * existing one.
     */
    @Override
    public long insertIgnore(final PackageDownload packageDownload) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId returns the result of executeInsert, which is the SQLite rowid of
            // the inserted row.
            long result = this.insertOrIgnoreAdapter.insertAndReturnId(packageDownload);
            this.database.setTransactionSuccessful();
            // Returning from inside try still runs the finally block, so the transaction ends
            // before the id reaches the caller.
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when no row matched this packageId and
     * packageVersion.
     */
    @Override
    public int delete(final PackageDownload packageDownload) {
        int result;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the two key values and returns the affected-row count from
            // executeUpdateDelete.
            result = this.deleteAdapter.handle(packageDownload) + 0;
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return result;
    }

    /**
     * Rewrites the stored row for this object's key. The affected-row count from handle is
     * discarded, so an object with no stored row changes nothing and raises no error.
     */
    @Override
    public void update(final PackageDownload packageDownload) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(packageDownload);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes a new state for one package version. Like the other statement-based writes, it
     * acquires the statement, binds every parameter, executes inside a transaction, then releases
     * the statement.
     */
    @Override
    protected void updateState(final String packageId, final int packageVersion, final DownloadState state) {
        this.database.assertNotSuspendingTransaction();
        // acquire returns the one cached statement when no other caller holds it, and a newly
        // built statement otherwise.
        SupportSQLiteStatement statement = this.updateStateStatement.acquire();
        // A state that the converter maps to null is stored as SQL NULL.
        String stateStr = this.stateConverter.fromDownloadState(state);
        if (stateStr == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, stateStr);
        }
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        // If no row has this packageId and packageVersion, the update matches nothing and changes
        // nothing, without an error.
        statement.bindLong(3, packageVersion);
        // Binding happens before the transaction starts; only the execution runs inside it, so a
        // failed execution is rolled back.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The release sits in finally, after endTransaction, so the cached statement is handed
            // back even when execution throws; without it, later calls could not reuse the cached
            // statement.
            this.updateStateStatement.release(statement);
        }
    }

    /**
     * Sets the paused flag for one package version. Pausing stores 1, which removes the row from
     * the observeUnpaused results the next time that query runs.
     */
    @Override
    public void updatePaused(final String packageId, final int packageVersion, final boolean paused) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updatePausedStatement.acquire();
        int pausedInt = paused ? 1 : 0;
        statement.bindLong(1, pausedInt);
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        statement.bindLong(3, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updatePausedStatement.release(statement);
        }
    }

    /**
     * Writes both flags in one UPDATE so they change together. The arguments arrive as paused and
     * then allowDownloadOnMobile, but they are bound in the statement's own order.
     */
    @Override
    public void updatePausedAndAllowDownloadOnMobile(final String packageId, final int packageVersion,
            final boolean paused, final boolean allowDownloadOnMobile) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateAllowMobileAndPausedStatement.acquire();
        int allowMobileInt = allowDownloadOnMobile ? 1 : 0;
        statement.bindLong(1, allowMobileInt);
        int pausedInt = paused ? 1 : 0;
        statement.bindLong(2, pausedInt);
        if (packageId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, packageId);
        }
        statement.bindLong(4, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAllowMobileAndPausedStatement.release(statement);
        }
    }

    /**
     * Changes only allowDownloadOnMobile; the stored paused flag stays as it is.
     */
    @Override
    public void updateAllowDownloadOnMobile(final String packageId, final int packageVersion,
            final boolean allowDownloadOnMobile) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateAllowMobileStatement.acquire();
        int allowMobileInt = allowDownloadOnMobile ? 1 : 0;
        statement.bindLong(1, allowMobileInt);
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        statement.bindLong(3, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAllowMobileStatement.release(statement);
        }
    }

    /**
     * Marks one package version as failed and paused and adds one to its retry count. Each call
     * adds one more, so two calls on a row with retryCount 0 leave it at 2.
     */
    @Override
    public void markFailed(final String packageId, final int packageVersion) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.markFailedStatement.acquire();
        if (packageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageId);
        }
        statement.bindLong(2, packageVersion);
        this.database.beginTransaction();
        try {
            // If no row matches, nothing is changed and retryCount is not created or reset.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markFailedStatement.release(statement);
        }
    }

    /**
     * Removes the row for this key. Unlike delete, it reports no count, so a missing row goes
     * unnoticed.
     */
    @Override
    public void deleteById(final String packageId, final int packageVersion) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        if (packageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageId);
        }
        statement.bindLong(2, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(statement);
        }
    }

    /**
     * Stores progress exactly as given, with no clamping, and only for the row matching both
     * packageId and packageVersion.
     */
    @Override
    public void updateProgress(final String packageId, final int packageVersion, final int progress) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateProgressStatement.acquire();
        statement.bindLong(1, progress);
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        statement.bindLong(3, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateProgressStatement.release(statement);
        }
    }

    /**
     * Sets updatedAt on every row of this packageId. observeAll, getAll and observeUnpaused sort
     * by updatedAt descending, so a larger value moves those rows to the front: with rows at 100
     * and 200, setting 300 on the first makes it come first.
     */
    @Override
    public void updateUpdatedAt(final String packageId, final long updatedAt) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateUpdatedAtStatement.acquire();
        statement.bindLong(1, updatedAt);
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateUpdatedAtStatement.release(statement);
        }
    }

    /**
     * Emits the whole table, newest updatedAt first. It emits once on subscription and again
     * whenever Room reports a change to package_downloads, building a new list each time.
     */
    @Override
    public Flowable<List<PackageDownload>> observeAll() {
        // The query has no parameters and is held for the Flowable's whole life, because the
        // Callable re-runs it on every change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM package_downloads ORDER BY updatedAt DESC", 0);
        // This table list tells Room's invalidation tracker which table changes should trigger a
        // new query.
        return RxRoom.createFlowable(this.database, new String[]{
                        "package_downloads"
                }, new Callable<List<PackageDownload>>() {
                    @Override
                    public List<PackageDownload> call() throws Exception {
                        // Each run reads the cursor fully into a list and closes it before
                        // returning, so the emitted list does not depend on an open cursor.
                        Cursor _cursor =
                                DBUtil.query(PackageDownloadDao_Impl.this.database,
                                        _statement, false);
                        try {
                            // Column indexes are looked up once by name before the loop;
                            // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                            // missing from the result.
                            int _cursorIndexOfPackageId =
                                    CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
                            int _cursorIndexOfPackageVersion =
                                    CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
                            int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                            int _cursorIndexOfAllowDownloadOnMobile =
                                    CursorUtil.getColumnIndexOrThrow(_cursor, "allowDownloadOnMobile");
                            int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "paused");
                            int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
                            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                            // The list is presized from the cursor's row count; an empty table
                            // gives an empty list, not null.
                            List<PackageDownload> _result =
                                    new ArrayList<>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final PackageDownload _item;
                                final String _tmpPackageId;
                                _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                                final int _tmpPackageVersion;
                                _tmpPackageVersion =
                                        _cursor.getInt(_cursorIndexOfPackageVersion);
                                final long _tmpUpdatedAt;
                                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                                final DownloadState _tmpState;
                                final String _tmp;
                                _tmp = _cursor.getString(_cursorIndexOfState);
                                // A NULL state column is handed to the converter as null, and
                                // whatever the converter returns becomes the item's state.
                                _tmpState = stateConverter.toDownloadState(_tmp);
                                final boolean _tmpAllowDownloadOnMobile;
                                final int _tmp_1;
                                _tmp_1 =
                                        _cursor.getInt(_cursorIndexOfAllowDownloadOnMobile);
                                // Any non-zero stored value reads as true, so only 0 gives false.
                                _tmpAllowDownloadOnMobile = _tmp_1 != 0;
                                final boolean _tmpPaused;
                                final int _tmp_2;
                                _tmp_2 = _cursor.getInt(_cursorIndexOfPaused);
                                _tmpPaused = _tmp_2 != 0;
                                final int _tmpRetryCount;
                                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                                final int _tmpProgress;
                                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                                _item =
                                        new PackageDownload(_tmpPackageId,
                                                _tmpPackageVersion, _tmpUpdatedAt,
                                                _tmpState, _tmpAllowDownloadOnMobile, _tmpPaused,
                                                _tmpRetryCount, _tmpProgress);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                        }
                    }

                    // The pooled query is returned only when this Callable is garbage-collected,
                    // because the Flowable may re-run it at any time until then.
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }
                });
    }

    /**
     * Uses the same query and row mapping as observeAll, but runs once on the calling thread and
     * returns a single snapshot list.
     */
    @Override
    public List<PackageDownload> getAll() {
        final String _sql = "SELECT * FROM package_downloads ORDER BY updatedAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // Passing false keeps the cursor returned by the database instead of asking for an
        // in-memory copy.
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
            final int _cursorIndexOfPackageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfAllowDownloadOnMobile =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "allowDownloadOnMobile");
            final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "paused");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final List<PackageDownload> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PackageDownload _item;
                final String _tmpPackageId;
                _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                final int _tmpPackageVersion;
                _tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final DownloadState _tmpState;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfState);
                // As in observeAll, a NULL state is passed to the converter rather than skipped.
                _tmpState = this.stateConverter.toDownloadState(_tmp);
                final boolean _tmpAllowDownloadOnMobile;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAllowDownloadOnMobile);
                _tmpAllowDownloadOnMobile = _tmp_1 != 0;
                final boolean _tmpPaused;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPaused);
                _tmpPaused = _tmp_2 != 0;
                final int _tmpRetryCount;
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                _item =
                        new PackageDownload(_tmpPackageId, _tmpPackageVersion, _tmpUpdatedAt,
                                _tmpState, _tmpAllowDownloadOnMobile, _tmpPaused, _tmpRetryCount,
                                _tmpProgress);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the Flowable queries, this one-shot query is released as soon as the cursor
            // closes, since it is not run again.
            _statement.release();
        }
    }

    /**
     * Emits PackageDownloadSummary lists that hold only the five selected columns, newest first.
     * Only rows whose paused value is exactly 0 are included, and the query re-runs on every
     * change to the table.
     */
    @Override
    public Flowable<List<PackageDownloadSummary>> observeUnpaused() {
        // A paused value other than 0, including NULL, leaves the row out.
        final String _sql = "SELECT packageId, packageVersion, updatedAt, allowDownloadOnMobile, paused"
                + " FROM package_downloads WHERE paused = 0 ORDER BY updatedAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The listed table is the one the WHERE clause filters on, so pausing or resuming a row
        // triggers a new emission.
        return RxRoom.createFlowable(this.database, new String[]{
                        "package_downloads"
                }, new Callable<List<PackageDownloadSummary>>() {
                    @Override
                    public List<PackageDownloadSummary> call() throws Exception {
                        Cursor _cursor =
                                DBUtil.query(PackageDownloadDao_Impl.this.database,
                                        _statement, false);
                        try {
                            int _cursorIndexOfPackageId =
                                    CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
                            int _cursorIndexOfPackageVersion =
                                    CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
                            int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                            int _cursorIndexOfAllowDownloadOnMobile =
                                    CursorUtil.getColumnIndexOrThrow(_cursor, "allowDownloadOnMobile");
                            int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "paused");
                            List<PackageDownloadSummary> _result =
                                    new ArrayList<>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                PackageDownloadSummary _item;
                                String _tmpPackageId;
                                _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                                int _tmpPackageVersion;
                                _tmpPackageVersion =
                                        _cursor.getInt(_cursorIndexOfPackageVersion);
                                long _tmpUpdatedAt;
                                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                                boolean _tmpAllowDownloadOnMobile;
                                int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfAllowDownloadOnMobile);
                                _tmpAllowDownloadOnMobile = _tmp != 0;
                                boolean _tmpPaused;
                                int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfPaused);
                                _tmpPaused = _tmp_1 != 0;
                                // state, retryCount and progress are not selected, so the summary
                                // objects do not carry them.
                                _item =
                                        new PackageDownloadSummary(_tmpPackageId,
                                                _tmpPackageVersion, _tmpUpdatedAt,
                                                _tmpAllowDownloadOnMobile, _tmpPaused);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                        }
                    }

                    @Override
                    protected void finalize() {
                        _statement.release();
                    }
                });
    }

    /**
     * Returns the stored state of one package version, or null when no row matches.
     */
    @Override
    protected DownloadState getState(String packageId, int packageVersion) {
        final String _sql =
                "SELECT state FROM package_downloads WHERE packageId = ? AND packageVersion = ?";
        // The 2 is the number of bind arguments, matching the two placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (packageId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageId);
        }
        _statement.bindLong(2, packageVersion);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final DownloadState _result;
            // Only the first matching row is read; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmp;
                _tmp = _cursor.getString(0);
                // A NULL state column also goes through the converter rather than being returned
                // as null directly.
                _result = this.stateConverter.toDownloadState(_tmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Has three outcomes: null when no row matches or the column is NULL, true for any non-zero
     * value, and false for 0. The boxed Boolean keeps "no row" apart from "not paused"; for
     * example, a stored 1 returns TRUE.
     */
    @Override
    public Boolean isPaused(String packageId, int packageVersion) {
        final String _sql =
                "SELECT paused FROM package_downloads WHERE packageId = ? AND packageVersion = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (packageId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageId);
        }
        _statement.bindLong(2, packageVersion);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final Boolean _result;
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                // The isNull check comes first because getInt alone cannot tell a NULL column
                // apart from 0, which would otherwise read as false.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                if (_tmp == null) {
                    _result = null;
                } else {
                    _result = _tmp != 0;
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the stored progress, or null when no row matches, so callers can tell a missing
     * download row apart from a progress of 0.
     */
    @Override
    public Integer getProgress(String packageId, int packageVersion) {
        final String _sql =
                "SELECT progress FROM package_downloads WHERE packageId = ? AND packageVersion = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (packageId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageId);
        }
        _statement.bindLong(2, packageVersion);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final Integer _result;
            if (_cursor.moveToFirst()) {
                // The column is checked with isNull first, so a NULL progress comes back as null
                // rather than as 0.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getInt(0);
                }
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
