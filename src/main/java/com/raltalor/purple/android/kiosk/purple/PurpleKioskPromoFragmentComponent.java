package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.purple.promo.KioskPromoModule;
import com.raltalor.purple.android.kiosk.purple.promo.PromoFragment;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;

/**
 * The graph of the kiosk's promo header ({@link KioskPromoModule}): injects the {@link PromoFragment} and gives its
 * storytelling fragment the engine's config.
 */
public interface PurpleKioskPromoFragmentComponent {

    void inject(PromoFragment fragment);

    /**
     * Read from the component by code it doesn't inject, such as the promo's storytelling
     * fragment.
     */
    MetadataManager getMetadataManager();

    StorytellingConfig getStorytellingConfig();

    interface Builder {

        Builder module(KioskPromoModule module);

        PurpleKioskPromoFragmentComponent build();
    }
}
