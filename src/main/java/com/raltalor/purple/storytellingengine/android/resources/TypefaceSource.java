/*
 * Loads a Typeface by file name, reporting any failure as IOException.
 */
package com.raltalor.purple.storytellingengine.android.resources;

import android.graphics.Typeface;

import java.io.IOException;

public interface TypefaceSource {

    Typeface loadTypeface(String fileName) throws IOException;
}
