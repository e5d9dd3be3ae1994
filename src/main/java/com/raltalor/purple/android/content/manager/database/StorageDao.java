package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public final class StorageDao extends PackageBundleDao2 {

    private final RoomDatabase __database;

    private final androidx.room.c __insertionAdapterOfStorage;

    private final androidx.room.c __insertionAdapterOfStorage_1;

    private final androidx.room.c __insertionAdapterOfStorage_2;

    private final androidx.room.b_2 __deletionAdapterOfStorage;

    private final androidx.room.b_2 __updateAdapterOfStorage;

    private final StorageTypeConverter __storageTypeConverter = new StorageTypeConverter();

    public StorageDao(final RoomDatabase __db) {
        this.__database = __db;
        this.__insertionAdapterOfStorage = new androidx.room.c<Storage>(__db) {
            @Override
            public String a() {
                return "INSERT OR ABORT INTO `storages`(`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void a(final androidx.h.a.f statement, final Storage value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
                final String _tmp = __storageTypeConverter.storageTypeToString(value.getType());
                if (_tmp == null) {
                    statement.a(3);
                } else {
                    statement.a(3, _tmp);
                }
            }
        };
        this.__insertionAdapterOfStorage_1 = new androidx.room.c<Storage>(__db) {
            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `storages`(`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void a(final androidx.h.a.f statement, final Storage value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
                final String _tmp = __storageTypeConverter.storageTypeToString(value.getType());
                if (_tmp == null) {
                    statement.a(3);
                } else {
                    statement.a(3, _tmp);
                }
            }
        };
        this.__insertionAdapterOfStorage_2 = new androidx.room.c<Storage>(__db) {
            @Override
            public String a() {
                return "INSERT OR IGNORE INTO `storages`(`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void a(final androidx.h.a.f statement, final Storage value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
                final String _tmp = __storageTypeConverter.storageTypeToString(value.getType());
                if (_tmp == null) {
                    statement.a(3);
                } else {
                    statement.a(3, _tmp);
                }
            }
        };
        this.__deletionAdapterOfStorage = new androidx.room.b_2<Storage>(__db) {
            @Override
            public String a() {
                return "DELETE FROM `storages` WHERE `id` = ?";
            }

            @Override
            public void a(final androidx.h.a.f statement, final Storage value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfStorage = new androidx.room.b_2<Storage>(__db) {
            @Override
            public String a() {
                return "UPDATE OR ABORT `storages` SET `id` = ?,`path` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void a(final androidx.h.a.f statement, final Storage value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
                final String _tmp = __storageTypeConverter.storageTypeToString(value.getType());
                if (_tmp == null) {
                    statement.a(3);
                } else {
                    statement.a(3, _tmp);
                }
                if (value.getId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.getId());
                }
            }
        };
    }

    @Override
    public void insert(final Storage storage) {
        __database.f();
        __database.g();
        try {
            __insertionAdapterOfStorage.a(storage);
            __database.k();
        } finally {
            __database.h();
        }
    }

    @Override
    public long insertOrIgnore(final Storage storage) {
        __database.f();
        __database.g();
        try {
            final long _result = __insertionAdapterOfStorage_2.b(storage);
            __database.k();
            return _result;
        } finally {
            __database.h();
        }
    }

    @Override
    public int delete(final Storage storage) {
        int _total = 0;
        __database.f();
        __database.g();
        try {
            _total += __deletionAdapterOfStorage.a(storage);
            __database.k();
            return _total;
        } finally {
            __database.h();
        }
    }

    @Override
    public void update(final Storage storage) {
        __database.f();
        __database.g();
        try {
            __updateAdapterOfStorage.a(storage);
            __database.k();
        } finally {
            __database.h();
        }
    }

    @Override
    public void upsert(final Storage storage) {
        // Runs the base class's upsert logic inside one transaction.
        __database.g();
        try {
            super.upsert(storage);
            __database.k();
        } finally {
            __database.h();
        }
    }

    @Override
    public List<Storage> getAll() {
        final String _sql = "SELECT * FROM storages";
        final androidx.room.l _statement = androidx.room.l.a(_sql, 0);
        __database.f();
        __database.g();
        try {
            final Cursor _cursor = androidx.room.b.b_2.a(__database, _statement, false);
            try {
                final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
                final int _cursorIndexOfPath = androidx.room.b.a_2.a(_cursor, "path");
                final int _cursorIndexOfType = androidx.room.b.a_2.a(_cursor, "type");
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
                    _tmpType = __storageTypeConverter.stringToStorageType(_tmp);
                    _item = new Storage(_tmpId,_tmpPath,_tmpType);
                    _result.add(_item);
                }
                __database.k();
                return _result;
            } finally {
                _cursor.close();
                _statement.a();
            }
        } finally {
            __database.h();
        }
    }

    @Override
    public Storage findById(final String id) {
        final String _sql = "SELECT * FROM storages WHERE id = ?";
        final androidx.room.l _statement = androidx.room.l.a(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, id);
        }
        __database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(__database, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfPath = androidx.room.b.a_2.a(_cursor, "path");
            final int _cursorIndexOfType = androidx.room.b.a_2.a(_cursor, "type");
            final Storage _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final StorageType _tmpType;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfType);
                _tmpType = __storageTypeConverter.stringToStorageType(_tmp);
                _result = new Storage(_tmpId,_tmpPath,_tmpType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }
}
