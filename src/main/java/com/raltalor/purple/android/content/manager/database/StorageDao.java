package com.raltalor.purple.android.content.manager.database;

import java.util.List;

/** DAO of the table `storages`; Room's implementation is {@link StorageDao_Impl}. */
public abstract class StorageDao implements BaseDao<Storage> {
    /**
     * Delegates to the shared default in BaseDao rather than a Room-generated method.
     */
    public void upsert(Storage storage) {
        BaseDao.BaseDaoDefaults.insertOrUpdate(this, storage);
    }

    public abstract List<Storage> getAll();

    public abstract Storage findById(String id);
}
