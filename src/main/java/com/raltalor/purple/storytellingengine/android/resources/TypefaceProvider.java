package com.raltalor.purple.storytellingengine.android.resources;

import android.graphics.Typeface;

/**
 * Lookups may return null, so callers need their own fallback.
 */
public interface TypefaceProvider {

    /**
     * Creates or looks up the Typeface for the given font family and returns it.
     *
     * @param fontFamily the identifier of the typeface
     *
     * @return null, if the font could not be found
     */
    Typeface getTypeface(String fontFamily);

}
