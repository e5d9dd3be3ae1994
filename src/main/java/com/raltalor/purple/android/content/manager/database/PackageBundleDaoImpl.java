package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public final class PackageBundleDaoImpl extends PackageBundleDao {
    private final RoomDatabase database;
    private final androidx.room.c insertAdapter;

    private final androidx.room.c insertOrReplaceAdapter;

    private final androidx.room.c insertOrIgnoreAdapter;

    private final androidx.room.b_2 deleteAdapter;

    private final androidx.room.b_2 updateAdapter;

    public PackageBundleDaoImpl(RoomDatabase database) {
        this.database = database;

        this.insertAdapter = new androidx.room.c<PackageBundle>(database) {
            @Override
            public void a(androidx.h.a.f statement, PackageBundle value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }

                if (value.getFileName() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getFileName());
                }

                statement.a(3, value.getSize());

                if (value.getPackageId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.getPackageId());
                }

                statement.a(5, value.getPackageVersion());
            }

            @Override
            public String a() {
                return "INSERT OR ABORT INTO `package_bundles`(`id`,`fileName`,`size`,`packageId`,`packageVersion`) VALUES (?,?,?,?,?)";
            }
        };

        this.insertOrReplaceAdapter = new androidx.room.c<PackageBundle>(database) {
            @Override
            public void a(androidx.h.a.f statement, PackageBundle value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }

                if (value.getFileName() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getFileName());
                }

                statement.a(3, value.getSize());

                if (value.getPackageId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.getPackageId());
                }

                statement.a(5, value.getPackageVersion());
            }

            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `package_bundles`(`id`,`fileName`,`size`,`packageId`,`packageVersion`) VALUES (?,?,?,?,?)";
            }
        };

        this.insertOrIgnoreAdapter = new androidx.room.c<PackageBundle>(database) {
            @Override
            public void a(androidx.h.a.f statement, PackageBundle value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }

                if (value.getFileName() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getFileName());
                }

                statement.a(3, value.getSize());

                if (value.getPackageId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.getPackageId());
                }

                statement.a(5, value.getPackageVersion());
            }

            @Override
            public String a() {
                return "INSERT OR IGNORE INTO `package_bundles`(`id`,`fileName`,`size`,`packageId`,`packageVersion`) VALUES (?,?,?,?,?)";
            }
        };

        this.deleteAdapter = new androidx.room.b_2<PackageBundle>(database) {
            @Override
            public void a(androidx.h.a.f statement, PackageBundle value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }
            }

            @Override
            public String a() {
                return "DELETE FROM `package_bundles` WHERE `id` = ?";
            }
        };

        this.updateAdapter = new androidx.room.b_2<PackageBundle>(database) {
            @Override
            public void a(androidx.h.a.f statement, PackageBundle value) {
                if (value.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getId());
                }

                if (value.getFileName() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getFileName());
                }

                statement.a(3, value.getSize());

                if (value.getPackageId() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.getPackageId());
                }

                statement.a(5, value.getPackageVersion());

                if (value.getId() == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.getId());
                }
            }

            @Override
            public String a() {
                return "UPDATE OR ABORT `package_bundles` SET `id` = ?,`fileName` = ?,`size` = ?,`packageId` = ?,`packageVersion` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public void insert(PackageBundle bundle) {
        this.database.f();
        this.database.g();
        try {
            this.insertAdapter.a(bundle);
            this.database.k();
        } finally {
            this.database.h();
        }
    }

    @Override
    public long insertIgnore(PackageBundle bundle) {
        this.database.f();
        this.database.g();
        try {
            long result = this.insertOrIgnoreAdapter.b(bundle);
            this.database.k();
            return result;
        } finally {
            this.database.h();
        }
    }

    @Override
    public int delete(PackageBundle bundle) {
        int total = 0;
        this.database.f();
        this.database.g();
        try {
            total += this.deleteAdapter.a(bundle);
            this.database.k();
            return total;
        } finally {
            this.database.h();
        }
    }

    @Override
    public void update(PackageBundle bundle) {
        this.database.f();
        this.database.g();
        try {
            this.updateAdapter.a(bundle);
            this.database.k();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void upsert(PackageBundle bundle) {
        this.database.g();
        try {
            super.upsert(bundle);
            this.database.k();
        } finally {
            this.database.h();
        }
    }

    @Override
    public PackageBundle findById(String id) {
        androidx.room.l _statement = androidx.room.l.a("SELECT * FROM package_bundles where id = ?", 1);
        if (id == null) {
            _statement.a(1);
        } else {
            _statement.a(1, id);
        }
        this.database.f();
        Cursor _cursor = androidx.room.b.b_2.a(this.database, _statement, false);
        try {
            int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            int _cursorIndexOfFileName = androidx.room.b.a_2.a(_cursor, "fileName");
            int _cursorIndexOfSize = androidx.room.b.a_2.a(_cursor, "size");
            int _cursorIndexOfPackageId = androidx.room.b.a_2.a(_cursor, "packageId");
            int _cursorIndexOfPackageVersion = androidx.room.b.a_2.a(_cursor, "packageVersion");
            PackageBundle _result = null;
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
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public List<PackageBundle> findByPackageVersion(String packageId, int version) {
        androidx.room.l _statement = androidx.room.l.a("SELECT * FROM package_bundles WHERE packageId = ? AND packageVersion = ?", 2);
        if (packageId == null) {
            _statement.a(1);
        } else {
            _statement.a(1, packageId);
        }
        int _argIndex = 2;
        _statement.a(_argIndex, version);
        this.database.f();
        this.database.g();
        try {
            Cursor _cursor = androidx.room.b.b_2.a(this.database, _statement, false);
            try {
                int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
                int _cursorIndexOfFileName = androidx.room.b.a_2.a(_cursor, "fileName");
                int _cursorIndexOfSize = androidx.room.b.a_2.a(_cursor, "size");
                int _cursorIndexOfPackageId = androidx.room.b.a_2.a(_cursor, "packageId");
                int _cursorIndexOfPackageVersion = androidx.room.b.a_2.a(_cursor, "packageVersion");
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
                this.database.k();
                return _result;
            } finally {
                _cursor.close();
                _statement.a();
            }
        } finally {
            this.database.h();
        }
    }
}
