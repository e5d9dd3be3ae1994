/*
 * Resolves a font family name to a Typeface by checking a TypefaceCache first, then loading
 * through a TypefaceSource under the "fonts/" prefix, trying .ttf before .otf. Successful loads
 * are put into the cache. A family that fails both attempts goes into a miss list, so later calls
 * return null at once without retrying. That failure is reported once per provider, to the class
 * logger and as a WARN entry in the engine's storytelling log. The whole lookup is synchronized on
 * the provider, so the miss list needs no other locking.
 */
package com.raltalor.purple.storytellingengine.android.resources;

import android.graphics.Typeface;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.cache.TypefaceCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachingTypefaceProvider implements TypefaceProvider {

    private static final Logger logger = LoggerFactory.getLogger(CachingTypefaceProvider.class);

    private final StorytellingEngine host;
    private final TypefaceCache<Typeface> typefaceCache;
    private final TypefaceSource typefaceLoader;
    /**
     * Families whose .ttf and .otf loads both failed. The list is never cleared, so a font that
     * becomes available later stays unavailable for this provider's lifetime.
     */
    private final List<String> missingFonts = new ArrayList<>();

    public CachingTypefaceProvider(final StorytellingEngine storytellingEngine,
                                   final TypefaceCache<Typeface> typefaceCache,
                                   final TypefaceSource typefaceSource) {
        this.host = storytellingEngine;
        this.typefaceCache = typefaceCache;
        this.typefaceLoader = typefaceSource;
    }

    @Override
    public synchronized Typeface getTypeface(final String fontFamily) {
        if (missingFonts.contains(fontFamily)) {
            return null;
        }

        if (typefaceCache.contains(fontFamily)) {
            return typefaceCache.get(fontFamily);
        }
        String fileName = fontFamily + ".ttf";

        // Example: family "Serif" tries "fonts/Serif.ttf" first and, only if that yields null,
        // "fonts/Serif.otf".
        Typeface typeface = loadTypeface("fonts/" + fileName);
        if (typeface == null) {
            logger.debug("Could not find ttf font for {}, trying otf", fontFamily);
            fileName = fontFamily + ".otf";
            typeface = loadTypeface("fonts/" + fileName);
        }
        if (typeface != null) {
            typefaceCache.put(fontFamily, typeface);
        }
        if (typeface == null && !missingFonts.contains(fontFamily)) {
            logger.warn("Font {} is unavailable", fontFamily);
            missingFonts.add(fontFamily);
            final String message = String.format("Unknown font '%s'", fontFamily);
            host.getLog().log(StorytellingLog.LogMessage.builder("Font")
                    .setLevel(StorytellingLog.LogMessage.LogLevel.WARN)
                    .setText(message)
                    .build());
        }
        return typeface;
    }

    /**
     * Logs an IOException from the source and returns null instead, so getTypeface treats a thrown
     * failure and a null result alike as a missing file.
     */
    private Typeface loadTypeface(final String fileName) {
        Typeface typeface = null;

        try {
            typeface = this.typefaceLoader.loadTypeface(fileName);
        } catch (IOException e) {
            logger.warn("Could not create typeface for {}: {}", fileName, e.getMessage());
        }
        return typeface;
    }

}
