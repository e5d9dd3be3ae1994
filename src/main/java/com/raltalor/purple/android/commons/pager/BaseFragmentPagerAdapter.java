package com.raltalor.purple.android.commons.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A pager adapter of the child fragments of a fragment; only the current page is resumed.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    protected BaseFragmentPagerAdapter(Fragment fragment) {
        // The child manager ties the pages to the fragment's lifecycle rather than the activity's.
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
