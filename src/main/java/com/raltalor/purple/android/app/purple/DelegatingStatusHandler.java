package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.KeyValueStore;
import com.raltalor.purple.android.app.ObservableStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The app's content access check: asks the registered stores (the kiosk registers itself); content may be opened
 * when one of them allows it, and a denial is handed to all of them.
 */
public class DelegatingStatusHandler implements ObservableStore {

    private final List<KeyValueStore> stores = new CopyOnWriteArrayList<>();

    @Override
    public Single<Boolean> checkAccess(String contentId) {
        // Stores are asked one after another in the order they were added. any completes with true
        // at the first store that allows access, and the rest are not asked. With no store
        // registered the result is false.
        return Observable.fromIterable(stores)
                .concatMapSingle(store -> store.exists(contentId))
                .any(Boolean::booleanValue);
    }

    @Override
    public void onAccessDenied(String contentId) {
        for (KeyValueStore store : stores) {
            store.delete(contentId);
        }
    }

    @Override
    public void addStore(KeyValueStore store) {
        stores.add(store);
    }
}
