package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.presenter.storytelling.PurpleStorytellingFragmentFactory;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.storytellingengine.android.BaseStorytellingFragment;

public final class KioskPromoStorytellingFragmentFactory extends PurpleStorytellingFragmentFactory {
    @Override
    public StorytellingFragment createStorytellingFragment(BaseStorytellingFragment.Arguments arguments) {
        return (StorytellingFragment) PromoStorytellingFragment.companion.promoFragmentOf(arguments);
    }
}
