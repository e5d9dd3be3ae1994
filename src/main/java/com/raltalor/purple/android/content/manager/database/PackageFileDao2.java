package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.raltalor.purple.android.content.FileState;

import java.util.ArrayList;
import java.util.List;

public final class PackageFileDao2 extends PackageFileDao {

    private final RoomDatabase __database;

    private final androidx.room.c __insertionAdapterOfPackageFile;

    private final androidx.room.c __insertionAdapterOfPackageFile_1;

    private final androidx.room.c __insertionAdapterOfPackageFile_2;

    private final androidx.room.b_2 __deletionAdapterOfPackageFile;

    private final androidx.room.b_2 __updateAdapterOfPackageFile;

    private final androidx.room.n __preparedStmtOfUpdateState;

    private final FileStateConverter __fileStateConverter = new FileStateConverter();

    private final ChecksumTypeConverter __checksumTypeConverter = new ChecksumTypeConverter();

    public PackageFileDao2(final RoomDatabase __db) {
        this.__database = __db;
        this.__insertionAdapterOfPackageFile = new androidx.room.c<PackageFile>(__db) {
            @Override
            public String a() {
                return "INSERT OR ABORT INTO `package_files`(`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(final androidx.h.a.f statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
                statement.a(3, value.getSize());
                final String _tmp = __fileStateConverter.fileStateToString(value.getState());
                if (_tmp == null) {
                    statement.a(4);
                } else {
                    statement.a(4, _tmp);
                }
                statement.a(5, value.getPriority());
                final int _tmp_1 = value.getMetadataFile() ? 1 : 0;
                statement.a(6, _tmp_1);
                if (value.getChecksum() == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.getChecksum());
                }
                final String _tmp_2 = __checksumTypeConverter.checksumTypeToString(value.getChecksumType());
                if (_tmp_2 == null) {
                    statement.a(8);
                } else {
                    statement.a(8, _tmp_2);
                }
            }
        };
        this.__insertionAdapterOfPackageFile_1 = new androidx.room.c<PackageFile>(__db) {
            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `package_files`(`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(final androidx.h.a.f statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
                statement.a(3, value.getSize());
                final String _tmp = __fileStateConverter.fileStateToString(value.getState());
                if (_tmp == null) {
                    statement.a(4);
                } else {
                    statement.a(4, _tmp);
                }
                statement.a(5, value.getPriority());
                final int _tmp_1 = value.getMetadataFile() ? 1 : 0;
                statement.a(6, _tmp_1);
                if (value.getChecksum() == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.getChecksum());
                }
                final String _tmp_2 = __checksumTypeConverter.checksumTypeToString(value.getChecksumType());
                if (_tmp_2 == null) {
                    statement.a(8);
                } else {
                    statement.a(8, _tmp_2);
                }
            }
        };
        this.__insertionAdapterOfPackageFile_2 = new androidx.room.c<PackageFile>(__db) {
            @Override
            public String a() {
                return "INSERT OR IGNORE INTO `package_files`(`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(final androidx.h.a.f statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
                statement.a(3, value.getSize());
                final String _tmp = __fileStateConverter.fileStateToString(value.getState());
                if (_tmp == null) {
                    statement.a(4);
                } else {
                    statement.a(4, _tmp);
                }
                statement.a(5, value.getPriority());
                final int _tmp_1 = value.getMetadataFile() ? 1 : 0;
                statement.a(6, _tmp_1);
                if (value.getChecksum() == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.getChecksum());
                }
                final String _tmp_2 = __checksumTypeConverter.checksumTypeToString(value.getChecksumType());
                if (_tmp_2 == null) {
                    statement.a(8);
                } else {
                    statement.a(8, _tmp_2);
                }
            }
        };
        this.__deletionAdapterOfPackageFile = new androidx.room.b_2<PackageFile>(__db) {
            @Override
            public String a() {
                return "DELETE FROM `package_files` WHERE `bundleId` = ? AND `path` = ?";
            }

            @Override
            public void a(final androidx.h.a.f statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
            }
        };
        this.__updateAdapterOfPackageFile = new androidx.room.b_2<PackageFile>(__db) {
            @Override
            public String a() {
                return "UPDATE OR ABORT `package_files` SET `bundleId` = ?,`path` = ?,`size` = ?,`state` = ?,`priority` = ?,`metadataFile` = ?,`checksum` = ?,`checksumType` = ? WHERE `bundleId` = ? AND `path` = ?";
            }

            @Override
            public void a(final androidx.h.a.f statement, final PackageFile value) {
                if (value.getBundleId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPath());
                }
                statement.a(3, value.getSize());
                final String _tmp = __fileStateConverter.fileStateToString(value.getState());
                if (_tmp == null) {
                    statement.a(4);
                } else {
                    statement.a(4, _tmp);
                }
                statement.a(5, value.getPriority());
                final int _tmp_1 = value.getMetadataFile() ? 1 : 0;
                statement.a(6, _tmp_1);
                if (value.getChecksum() == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.getChecksum());
                }
                final String _tmp_2 = __checksumTypeConverter.checksumTypeToString(value.getChecksumType());
                if (_tmp_2 == null) {
                    statement.a(8);
                } else {
                    statement.a(8, _tmp_2);
                }
                if (value.getBundleId() == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.getBundleId());
                }
                if (value.getPath() == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.getPath());
                }
            }
        };
        this.__preparedStmtOfUpdateState = new androidx.room.n(__db) {
            @Override
            public String a() {
                final String _query = "UPDATE package_files SET state = ? WHERE bundleId = ? AND path = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final PackageFile packageFile) {
        __database.f();
        __database.g();
        try {
            __insertionAdapterOfPackageFile.a(packageFile);
            __database.k();
        } finally {
            __database.h();
        }
    }

    @Override
    public long insertOrIgnore(final PackageFile packageFile) {
        __database.f();
        __database.g();
        try {
            final long _result = __insertionAdapterOfPackageFile_2.b(packageFile);
            __database.k();
            return _result;
        } finally {
            __database.h();
        }
    }

    @Override
    public int delete(final PackageFile packageFile) {
        int _total = 0;
        __database.f();
        __database.g();
        try {
            _total += __deletionAdapterOfPackageFile.a(packageFile);
            __database.k();
            return _total;
        } finally {
            __database.h();
        }
    }

    @Override
    public void update(final PackageFile packageFile) {
        __database.f();
        __database.g();
        try {
            __updateAdapterOfPackageFile.a(packageFile);
            __database.k();
        } finally {
            __database.h();
        }
    }

    @Override
    public void upsert(final PackageFile packageFile) {
        // Runs the base class's upsert logic inside one transaction.
        __database.g();
        try {
            super.upsert(packageFile);
            __database.k();
        } finally {
            __database.h();
        }
    }

    @Override
    public void updateState(final String bundleId, final String path, final FileState state) {
        __database.f();
        final androidx.h.a.f _stmt = __preparedStmtOfUpdateState.c();
        final String _tmp = __fileStateConverter.fileStateToString(state);
        if (_tmp == null) {
            _stmt.a(1);
        } else {
            _stmt.a(1, _tmp);
        }
        if (bundleId == null) {
            _stmt.a(2);
        } else {
            _stmt.a(2, bundleId);
        }
        if (path == null) {
            _stmt.a(3);
        } else {
            _stmt.a(3, path);
        }
        __database.g();
        try {
            _stmt.a();
            __database.k();
        } finally {
            __database.h();
            __preparedStmtOfUpdateState.a(_stmt);
        }
    }

    @Override
    public List<PackageFile> getPackageFiles(final String packageId, final int packageVersion) {
        final String _sql = "SELECT * FROM package_files WHERE bundleId IN (SELECT id FROM package_bundles WHERE packageId = ? AND packageVersion = ?)";
        final androidx.room.l _statement = androidx.room.l.a(_sql, 2);
        int _argIndex = 1;
        if (packageId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, packageId);
        }
        _argIndex = 2;
        _statement.a(_argIndex, packageVersion);
        __database.f();
        __database.g();
        try {
            final Cursor _cursor = androidx.room.b.b_2.a(__database, _statement, false);
            try {
                final int _cursorIndexOfBundleId = androidx.room.b.a_2.a(_cursor, "bundleId");
                final int _cursorIndexOfPath = androidx.room.b.a_2.a(_cursor, "path");
                final int _cursorIndexOfSize = androidx.room.b.a_2.a(_cursor, "size");
                final int _cursorIndexOfState = androidx.room.b.a_2.a(_cursor, "state");
                final int _cursorIndexOfPriority = androidx.room.b.a_2.a(_cursor, "priority");
                final int _cursorIndexOfMetadataFile = androidx.room.b.a_2.a(_cursor, "metadataFile");
                final int _cursorIndexOfChecksum = androidx.room.b.a_2.a(_cursor, "checksum");
                final int _cursorIndexOfChecksumType = androidx.room.b.a_2.a(_cursor, "checksumType");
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
                    _tmp = _cursor.getString(_cursorIndexOfState);
                    _tmpState = __fileStateConverter.stringToFileState(_tmp);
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
                    _tmpChecksumType = __checksumTypeConverter.stringToChecksumType(_tmp_2);
                    _item = new PackageFile(_tmpBundleId,_tmpPath,_tmpSize,_tmpState,_tmpPriority,_tmpMetadataFile,_tmpChecksum,_tmpChecksumType);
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
    public List<PackageFileWithState> getPackageFileInfos(final String packageId,
            final int packageVersion) {
        final String _sql = "\n        SELECT pf.* FROM package_files AS pf\n        WHERE pf.bundleId IN (\n            SELECT id\n            FROM package_bundles\n            WHERE packageId = ? AND packageVersion = ?\n        )\n        ";
        final androidx.room.l _statement = androidx.room.l.a(_sql, 2);
        int _argIndex = 1;
        if (packageId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, packageId);
        }
        _argIndex = 2;
        _statement.a(_argIndex, packageVersion);
        __database.f();
        __database.g();
        try {
            final Cursor _cursor = androidx.room.b.b_2.a(__database, _statement, false);
            try {
                final int _cursorIndexOfBundleId = androidx.room.b.a_2.a(_cursor, "bundleId");
                final int _cursorIndexOfPath = androidx.room.b.a_2.a(_cursor, "path");
                final int _cursorIndexOfSize = androidx.room.b.a_2.a(_cursor, "size");
                final int _cursorIndexOfState = androidx.room.b.a_2.a(_cursor, "state");
                final int _cursorIndexOfPriority = androidx.room.b.a_2.a(_cursor, "priority");
                final int _cursorIndexOfMetadataFile = androidx.room.b.a_2.a(_cursor, "metadataFile");
                final int _cursorIndexOfChecksum = androidx.room.b.a_2.a(_cursor, "checksum");
                final int _cursorIndexOfChecksumType = androidx.room.b.a_2.a(_cursor, "checksumType");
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
                    _tmpState = __fileStateConverter.stringToFileState(_tmp);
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
                    _tmpChecksumType = __checksumTypeConverter.stringToChecksumType(_tmp_2);
                    _item = new PackageFileWithState(_tmpBundleId,_tmpPath,_tmpSize,_tmpPriority,_tmpChecksum,_tmpChecksumType,_tmpState,_tmpMetadataFile);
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
    public List<PackageFileWithState> findFileInfos(final String packageId, final int packageVersion,
            final String pathPattern) {
        final String _sql = "\n        SELECT pf.* FROM package_files AS pf\n        WHERE pf.bundleId IN (\n            SELECT id\n            FROM package_bundles\n            WHERE packageId = ? AND packageVersion = ?\n        )\n        AND pf.path LIKE ?\n        ";
        final androidx.room.l _statement = androidx.room.l.a(_sql, 3);
        int _argIndex = 1;
        if (packageId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, packageId);
        }
        _argIndex = 2;
        _statement.a(_argIndex, packageVersion);
        _argIndex = 3;
        if (pathPattern == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, pathPattern);
        }
        __database.f();
        __database.g();
        try {
            final Cursor _cursor = androidx.room.b.b_2.a(__database, _statement, false);
            try {
                final int _cursorIndexOfBundleId = androidx.room.b.a_2.a(_cursor, "bundleId");
                final int _cursorIndexOfPath = androidx.room.b.a_2.a(_cursor, "path");
                final int _cursorIndexOfSize = androidx.room.b.a_2.a(_cursor, "size");
                final int _cursorIndexOfState = androidx.room.b.a_2.a(_cursor, "state");
                final int _cursorIndexOfPriority = androidx.room.b.a_2.a(_cursor, "priority");
                final int _cursorIndexOfMetadataFile = androidx.room.b.a_2.a(_cursor, "metadataFile");
                final int _cursorIndexOfChecksum = androidx.room.b.a_2.a(_cursor, "checksum");
                final int _cursorIndexOfChecksumType = androidx.room.b.a_2.a(_cursor, "checksumType");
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
                    _tmpState = __fileStateConverter.stringToFileState(_tmp);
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
                    _tmpChecksumType = __checksumTypeConverter.stringToChecksumType(_tmp_2);
                    _item = new PackageFileWithState(_tmpBundleId,_tmpPath,_tmpSize,_tmpPriority,_tmpChecksum,_tmpChecksumType,_tmpState,_tmpMetadataFile);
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
}
