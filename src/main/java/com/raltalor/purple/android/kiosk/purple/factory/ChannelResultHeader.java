package com.raltalor.purple.android.kiosk.purple.factory;

import com.raltalor.purple.android.kiosk.purple.model.network.DisplayableSearchResult;

/**
 * A little helper class to display a header for channel results.
 */
public final class ChannelResultHeader implements DisplayableSearchResult {

    @Override
    public String getId() {
        // Every header instance reports the same id, the simple class name.
        return getClass().getSimpleName();
    }

}
