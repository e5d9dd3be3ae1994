/*
 * Callers supply issue data or engine state, and each method returns a new fragment built from it.
 */
package com.raltalor.purple.android.presenter.storytelling;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

/**
 * Factory for creating the fragments used to present storytelling content: the content loader,
 * the {@link StorytellingFragment} and the issue pager.
 */
public interface StorytellingFragmentFactory {

    BaseContentLoaderFragment createContentLoaderFragment(BaseIssue issue);

    /**
     * The parameter is the engine's own StorytellingFragment type, spelled out in full because
     * this package declares a class with the same simple name.
     */
    StorytellingFragment createStorytellingFragment(com.raltalor.purple.storytellingengine.android.StorytellingFragment.StateBundleHolder arguments);

    /**
     * The settings are all positional and three booleans sit side by side, so call sites must keep
     * this exact order.
     */
    Fragment createIssuePagerFragment(
        BaseIssue issue,
        ContentBundle contentBundle,
        boolean disableTocMenuButton,
        TocStyle tocStyle,
        boolean pageLabelsEnabled,
        boolean isForceContentSharingEnabled,
        boolean contentShareIconDisabled,
        int initialPage,
        Bookmark bookmark
    );
}
