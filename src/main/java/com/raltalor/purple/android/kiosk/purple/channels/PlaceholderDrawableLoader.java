/*
 * Provides the channel placeholder image as a one-item Observable. It uses a drawable held from an
 * earlier load when there is one, and otherwise decodes the density-specific image file from the
 * app resources. A transparent drawable is used when no file is found, and that result is cached
 * too. When loading throws, the transparent drawable is emitted but not cached, so the next call
 * tries again.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.commons.util.AndroidUtils;

import io.reactivex.Observable;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaceholderDrawableLoader {
    private static final Logger logger = LoggerFactory.getLogger(PlaceholderDrawableLoader.class);

    private static final ColorDrawable emptyDrawable = new ColorDrawable(Color.TRANSPARENT);

    private final FontManager appResources;

    private Drawable cachedDrawable;

    public PlaceholderDrawableLoader(final FontManager appResources) {
        this.appResources = appResources;
    }

    public Observable<Drawable> loadPlaceholder(final Context context) {
        // The cache is checked when this method is called, not at subscription; take(1) stops
        // after a cached drawable, so the file is decoded only on a miss.
        return fromCache().concatWith(loadAndCache(context)).take(1);
    }

    private Observable<Drawable> fromCache() {
        if (cachedDrawable != null) {
            return Observable.just(cachedDrawable);
        } else {
            return Observable.empty();
        }
    }

    private Observable<Drawable> loadAndCache(final Context context) {
        // An error skips doOnNext, so the fallback drawable is emitted without being stored.
        return Observable.fromCallable(() -> decodePlaceholder(context))
                .doOnNext(this::cacheDrawable)
                .onErrorResumeNext(Observable.just(emptyDrawable));
    }

    private Drawable decodePlaceholder(final Context context) throws Exception {
        File placeholderFile =
                AndroidUtils.findDensityVariant(context, appResources.getFontFile("channel_placeholder.png"));
        if (placeholderFile != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(placeholderFile.toString());
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {
            return emptyDrawable;
        }
    }

    private void cacheDrawable(final Drawable drawable) throws Exception {
        cachedDrawable = drawable;
    }
}
