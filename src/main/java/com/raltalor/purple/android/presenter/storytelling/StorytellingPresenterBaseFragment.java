/*
 * Abstract fragment base that adds a cache reset to the destroy-view step.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.StabbedBaseFragment;

import java.util.HashMap;

public abstract class StorytellingPresenterBaseFragment extends StabbedBaseFragment {

    // View cache, cleared when the view is destroyed.
    private HashMap viewCache;

    public void clearViewCache() {
        // A cache that was never allocated stays null and is skipped.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // The superclass teardown runs before the cache is cleared.
        super.onDestroyView();
        clearViewCache();
    }
}
