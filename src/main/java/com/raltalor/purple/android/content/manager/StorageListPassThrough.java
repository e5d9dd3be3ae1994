/*
 * Acts as an identity map step: apply returns the very list it is given, with no copy, filtering
 * or reordering, and null passes through.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.Storage;

import java.util.List;

import io.reactivex.functions.Function;

final class StorageListPassThrough<T, R> implements Function<List<Storage>, List<Storage>> {
    public static final StorageListPassThrough INSTANCE = new StorageListPassThrough();

    StorageListPassThrough() {
    }

    public final List<Storage> apply(List<Storage> list) {
        return list;
    }
}
