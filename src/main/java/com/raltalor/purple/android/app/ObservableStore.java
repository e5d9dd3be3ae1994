package com.raltalor.purple.android.app;

import io.reactivex.Single;

/**
 * Checks whether content may be opened, by asking the registered {@link KeyValueStore}s.
 */
public interface ObservableStore {

    /**
     * Emits one decision per call.
     */
    Single<Boolean> checkAccess(String contentId);

    /**
     * Lets the user know that the content may not be opened.
     */
    void onAccessDenied(String contentId);

    /**
     * Every added store is consulted by checkAccess.
     */
    void addStore(KeyValueStore store);
}
