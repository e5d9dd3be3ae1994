package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.resources.StyleSheetLoader;
import com.raltalor.purple.storytellingengine.android.resources.TypefaceProvider;

/**
 * The converter for configs with styled text ({@link StorytellingConfig#isStyledTextEnabled()}, which no config turns
 * on yet): for now it styles like {@link BasicSpannedConverter}.
 */
class StyledSpannedConverter extends BasicSpannedConverter {

    /**
     * The config is taken but not kept, so the styling is exactly the basic converter's. The
     * engine, fonts and stylesheet are passed on unchanged.
     */
    StyledSpannedConverter(StorytellingEngine engine, TypefaceProvider typefaceProvider, StyleSheetLoader styleSheetLoader,
            StorytellingConfig config) {
        super(engine, typefaceProvider, styleSheetLoader);
    }
}
