package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.raltalor.purple.android.content.PackageInstallState;

import io.reactivex.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PackageDao2 extends PackageDao {
    private final RoomDatabase database;

    private final PackageInstallStateTypeConverter converter = new PackageInstallStateTypeConverter();

    private final androidx.room.c insertAdapter;

    private final androidx.room.c insertOrReplaceAdapter;

    private final androidx.room.c insertOrIgnoreAdapter;

    private final androidx.room.b_2 deleteAdapter;

    private final androidx.room.b_2 updateAdapter;

    private final androidx.room.n deleteByIdAndVersionStatement;

    private final androidx.room.n updateStorageIdStatement;

    private final androidx.room.n updateStateStatement;

    public PackageDao2(final RoomDatabase database) {
        this.database = database;
        insertAdapter = new androidx.room.c<ContentPackage>(database) {
            @Override
            public void a(final androidx.h.a.f statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, entity.getId());
                }
                statement.a(2, entity.getVersion());
                if (entity.getDisplayName() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.getDisplayName());
                }
                if (entity.getStorageId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, entity.getStorageId());
                }
                final String state = converter.packageInstallStateToString(entity.getState());
                if (state == null) {
                    statement.a(5);
                } else {
                    statement.a(5, state);
                }
            }

            @Override
            public String a() {
                return "INSERT OR ABORT INTO `packages`(`id`,`version`,`displayName`,`storageId`,`state`) VALUES (?,?,?,?,?)";
            }
        };
        insertOrReplaceAdapter = new androidx.room.c<ContentPackage>(database) {
            @Override
            public void a(final androidx.h.a.f statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, entity.getId());
                }
                statement.a(2, entity.getVersion());
                if (entity.getDisplayName() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.getDisplayName());
                }
                if (entity.getStorageId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, entity.getStorageId());
                }
                final String state = converter.packageInstallStateToString(entity.getState());
                if (state == null) {
                    statement.a(5);
                } else {
                    statement.a(5, state);
                }
            }

            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `packages`(`id`,`version`,`displayName`,`storageId`,`state`) VALUES (?,?,?,?,?)";
            }
        };
        insertOrIgnoreAdapter = new androidx.room.c<ContentPackage>(database) {
            @Override
            public void a(final androidx.h.a.f statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, entity.getId());
                }
                statement.a(2, entity.getVersion());
                if (entity.getDisplayName() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.getDisplayName());
                }
                if (entity.getStorageId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, entity.getStorageId());
                }
                final String state = converter.packageInstallStateToString(entity.getState());
                if (state == null) {
                    statement.a(5);
                } else {
                    statement.a(5, state);
                }
            }

            @Override
            public String a() {
                return "INSERT OR IGNORE INTO `packages`(`id`,`version`,`displayName`,`storageId`,`state`) VALUES (?,?,?,?,?)";
            }
        };
        deleteAdapter = new androidx.room.b_2<ContentPackage>(database) {
            @Override
            public void a(final androidx.h.a.f statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, entity.getId());
                }
            }

            @Override
            public String a() {
                return "DELETE FROM `packages` WHERE `id` = ?";
            }
        };
        updateAdapter = new androidx.room.b_2<ContentPackage>(database) {
            @Override
            public void a(final androidx.h.a.f statement, final ContentPackage entity) {
                if (entity.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, entity.getId());
                }
                statement.a(2, entity.getVersion());
                if (entity.getDisplayName() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.getDisplayName());
                }
                if (entity.getStorageId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, entity.getStorageId());
                }
                final String state = converter.packageInstallStateToString(entity.getState());
                if (state == null) {
                    statement.a(5);
                } else {
                    statement.a(5, state);
                }
                if (entity.getId() == null) {
                    statement.a(6);
                } else {
                    statement.a(6, entity.getId());
                }
            }

            @Override
            public String a() {
                return "UPDATE OR ABORT `packages` SET `id` = ?,`version` = ?,`displayName` = ?,`storageId` = ?,`state` = ? WHERE `id` = ?";
            }
        };
        deleteByIdAndVersionStatement = new androidx.room.n(database) {
            @Override
            public String a() {
                final String query = "DELETE FROM packages WHERE id = ? AND version = ?";
                return query;
            }
        };
        updateStorageIdStatement = new androidx.room.n(database) {
            @Override
            public String a() {
                final String query = "UPDATE packages SET storageId = ? WHERE id = ? AND version = ?";
                return query;
            }
        };
        updateStateStatement = new androidx.room.n(database) {
            @Override
            public String a() {
                final String query = "UPDATE packages SET state = ? WHERE id = ? AND version = ?";
                return query;
            }
        };
    }

    @Override
    public void insert(final ContentPackage contentPackage) {
        database.f();
        database.g();
        try {
            insertAdapter.a(contentPackage);
            database.k();
        } finally {
            database.h();
        }
    }

    public long insertAndGetId(final ContentPackage contentPackage) {
        database.f();
        database.g();
        try {
            final long _result = insertOrIgnoreAdapter.b(contentPackage);
            database.k();
            return _result;
        } finally {
            database.h();
        }
    }

    public int delete(final ContentPackage contentPackage) {
        database.f();
        database.g();
        try {
            int _total = 0;
            _total += deleteAdapter.a(contentPackage);
            database.k();
            return _total;
        } finally {
            database.h();
        }
    }

    @Override
    public void update(final ContentPackage contentPackage) {
        database.f();
        database.g();
        try {
            updateAdapter.a(contentPackage);
            database.k();
        } finally {
            database.h();
        }
    }

    @Override
    public int deleteByIdAndVersion(final String id, final int version) {
        database.f();
        final androidx.h.a.f _stmt = deleteByIdAndVersionStatement.c();
        if (id == null) {
            _stmt.a(1);
        } else {
            _stmt.a(1, id);
        }
        _stmt.a(2, version);
        database.g();
        try {
            final int _result = _stmt.a();
            database.k();
            return _result;
        } finally {
            database.h();
            deleteByIdAndVersionStatement.a(_stmt);
        }
    }

    @Override
    public void updateStorageId(final String id, final int version, final String storageId) {
        database.f();
        final androidx.h.a.f _stmt = updateStorageIdStatement.c();
        if (storageId == null) {
            _stmt.a(1);
        } else {
            _stmt.a(1, storageId);
        }
        if (id == null) {
            _stmt.a(2);
        } else {
            _stmt.a(2, id);
        }
        _stmt.a(3, version);
        database.g();
        try {
            _stmt.a();
            database.k();
        } finally {
            database.h();
            updateStorageIdStatement.a(_stmt);
        }
    }

    @Override
    public void updateState(final String id, final int version, final PackageInstallState state) {
        database.f();
        final androidx.h.a.f _stmt = updateStateStatement.c();
        final String _tmp = converter.packageInstallStateToString(state);
        if (_tmp == null) {
            _stmt.a(1);
        } else {
            _stmt.a(1, _tmp);
        }
        if (id == null) {
            _stmt.a(2);
        } else {
            _stmt.a(2, id);
        }
        _stmt.a(3, version);
        database.g();
        try {
            _stmt.a();
            database.k();
        } finally {
            database.h();
            updateStateStatement.a(_stmt);
        }
    }

    @Override
    public ContentPackage findById(final String id) {
        final androidx.room.l _sql = androidx.room.l.a("SELECT * FROM packages WHERE id = ?", 1);
        if (id == null) {
            _sql.a(1);
        } else {
            _sql.a(1, id);
        }
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _sql, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfVersion = androidx.room.b.a_2.a(_cursor, "version");
            final int _cursorIndexOfDisplayName = androidx.room.b.a_2.a(_cursor, "displayName");
            final int _cursorIndexOfStorageId = androidx.room.b.a_2.a(_cursor, "storageId");
            final int _cursorIndexOfState = androidx.room.b.a_2.a(_cursor, "state");
            final ContentPackage _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                final PackageInstallState _tmpState = converter.stringToPackageInstallState(_cursor.getString(_cursorIndexOfState));
                _result = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.a();
        }
    }

    @Override
    public ContentPackage findByIdAndVersion(final String id, final int version) {
        final androidx.room.l _sql = androidx.room.l.a("SELECT * FROM packages WHERE id = ? AND version = ?", 2);
        if (id == null) {
            _sql.a(1);
        } else {
            _sql.a(1, id);
        }
        _sql.a(2, version);
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _sql, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfVersion = androidx.room.b.a_2.a(_cursor, "version");
            final int _cursorIndexOfDisplayName = androidx.room.b.a_2.a(_cursor, "displayName");
            final int _cursorIndexOfStorageId = androidx.room.b.a_2.a(_cursor, "storageId");
            final int _cursorIndexOfState = androidx.room.b.a_2.a(_cursor, "state");
            final ContentPackage _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                final PackageInstallState _tmpState = converter.stringToPackageInstallState(_cursor.getString(_cursorIndexOfState));
                _result = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.a();
        }
    }

    @Override
    public g_2<List<ContentPackage>> observeByState(final PackageInstallState state) {
        final androidx.room.l _sql = androidx.room.l.a("SELECT * FROM packages WHERE state = ?", 1);
        final String _tmp = converter.packageInstallStateToString(state);
        if (_tmp == null) {
            _sql.a(1);
        } else {
            _sql.a(1, _tmp);
        }
        return androidx.room.m.a(database, true, new String[]{"packages"}, new Callable<List<com.raltalor.purple.android.content.manager.database.ContentPackage>>() {
            @Override
            protected void finalize() {
                _sql.a();
            }

			@Override
			public List<ContentPackage> call() throws Exception {
				return queryPackages();
			}
			
			
			public List<ContentPackage>queryPackages() throws Exception{
            	List<ContentPackage> _result;
                database.g();
                try {
                    final Cursor _cursor = androidx.room.b.b_2.a(database, _sql, false);
                    try {
                        final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
                        final int _cursorIndexOfVersion = androidx.room.b.a_2.a(_cursor, "version");
                        final int _cursorIndexOfDisplayName = androidx.room.b.a_2.a(_cursor, "displayName");
                        final int _cursorIndexOfStorageId = androidx.room.b.a_2.a(_cursor, "storageId");
                        final int _cursorIndexOfState = androidx.room.b.a_2.a(_cursor, "state");
                        _result = new ArrayList<ContentPackage>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final ContentPackage _item;
                            final String _tmpId = _cursor.getString(_cursorIndexOfId);
                            final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                            final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                            final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                            final PackageInstallState _tmpState = converter.stringToPackageInstallState(_cursor.getString(_cursorIndexOfState));
                            _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
                            _result.add(_item);
                        }
                        database.k();
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.h();
                }
                return _result;
            }
			
        });
    }

    @Override
    public List<ContentPackage> findByStorageId(final String storageId) {
        final androidx.room.l _sql = androidx.room.l.a("SELECT * FROM packages WHERE storageId = ?", 1);
        if (storageId == null) {
            _sql.a(1);
        } else {
            _sql.a(1, storageId);
        }
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _sql, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfVersion = androidx.room.b.a_2.a(_cursor, "version");
            final int _cursorIndexOfDisplayName = androidx.room.b.a_2.a(_cursor, "displayName");
            final int _cursorIndexOfStorageId = androidx.room.b.a_2.a(_cursor, "storageId");
            final int _cursorIndexOfState = androidx.room.b.a_2.a(_cursor, "state");
            final List<ContentPackage> _result = new ArrayList<ContentPackage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ContentPackage _item;
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                final PackageInstallState _tmpState = converter.stringToPackageInstallState(_cursor.getString(_cursorIndexOfState));
                _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.a();
        }
    }

    @Override
    public List<ContentPackage> findByStorageIdAndState(final String storageId,
            final PackageInstallState state) {
        final androidx.room.l _sql = androidx.room.l.a("SELECT * FROM packages WHERE storageId = ? AND state = ?", 2);
        if (storageId == null) {
            _sql.a(1);
        } else {
            _sql.a(1, storageId);
        }
        final String _tmp = converter.packageInstallStateToString(state);
        if (_tmp == null) {
            _sql.a(2);
        } else {
            _sql.a(2, _tmp);
        }
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _sql, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfVersion = androidx.room.b.a_2.a(_cursor, "version");
            final int _cursorIndexOfDisplayName = androidx.room.b.a_2.a(_cursor, "displayName");
            final int _cursorIndexOfStorageId = androidx.room.b.a_2.a(_cursor, "storageId");
            final int _cursorIndexOfState = androidx.room.b.a_2.a(_cursor, "state");
            final List<ContentPackage> _result = new ArrayList<ContentPackage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ContentPackage _item;
                final String _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                final String _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
                final PackageInstallState _tmpState = converter.stringToPackageInstallState(_cursor.getString(_cursorIndexOfState));
                _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.a();
        }
    }

    @Override
    protected PackageInstallState getState(final String id, final int version) {
        final androidx.room.l _sql = androidx.room.l.a("SELECT state FROM packages WHERE id = ? AND version = ?", 2);
        if (id == null) {
            _sql.a(1);
        } else {
            _sql.a(1, id);
        }
        _sql.a(2, version);
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _sql, false);
        try {
            final PackageInstallState _result;
            if (_cursor.moveToFirst()) {
                _result = converter.stringToPackageInstallState(_cursor.getString(0));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.a();
        }
    }
}
