package com.raltalor.purple.android.kiosk.purple.model.network;

/**
 * An item of the search result list, identified for diffing by its id.
 */
public interface DisplayableSearchResult {

    /**
     * Must differ between every issue and page in one result list.
     */
    String getId();
}
