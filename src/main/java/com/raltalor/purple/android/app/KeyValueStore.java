package com.raltalor.purple.android.app;

import io.reactivex.Single;

/**
 * A source of content access decisions registered with the {@link ObservableStore}.
 */
public interface KeyValueStore {

    /**
     * @return whether the content with the given id may be opened.
     */
    Single<Boolean> exists(String id);

    /**
     * Called when access to the content with the given id was denied.
     */
    void delete(String id);
}
