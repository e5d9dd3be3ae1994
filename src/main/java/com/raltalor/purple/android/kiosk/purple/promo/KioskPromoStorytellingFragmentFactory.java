/*
 * Fragment factory for kiosk promos. It overrides createStorytellingFragment, so callers get a
 * KioskPromoStorytellingFragment built by its companion newInstance from the passed state bundle
 * holder.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.presenter.storytelling.PurpleStorytellingFragmentFactory;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.storytellingengine.android.StorytellingFragment.StateBundleHolder;

public final class KioskPromoStorytellingFragmentFactory extends PurpleStorytellingFragmentFactory {
    @Override
    public StorytellingFragment createStorytellingFragment(StateBundleHolder arguments) {
        return KioskPromoStorytellingFragment.Companion.newInstance(arguments);
    }
}
