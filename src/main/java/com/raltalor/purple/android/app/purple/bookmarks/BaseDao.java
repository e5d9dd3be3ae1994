/*
 * Generic contract for writing single objects of type T.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

public abstract interface BaseDao<T> {
    public abstract int delete(T obj);

    public abstract void insert(T obj);

    public abstract void update(T obj);
}
