/*
 * Loads typefaces from the app's bundled assets through an AssetManager. Any exception from
 * Typeface creation, including unchecked ones, becomes an IOException, so callers handle a single
 * checked failure type.
 */
package com.raltalor.purple.storytellingengine.android.resources;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

public class AssetTypefaceLoader implements TypefaceSource {

    private final AssetManager assetManager;

    public AssetTypefaceLoader(final AssetManager manager) {
        this.assetManager = manager;
    }

    @Override
    public Typeface loadTypeface(final String fileName) throws IOException {
        try {
            return Typeface.createFromAsset(assetManager, fileName);
        }
        catch (Exception e) {
            throw new IOException(e);
        }
    }
}
