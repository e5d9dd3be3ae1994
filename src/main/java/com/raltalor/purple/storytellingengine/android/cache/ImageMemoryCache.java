package com.raltalor.purple.storytellingengine.android.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The decoded images of an activity's engines, kept up to a size in bytes.
 */
public class ImageMemoryCache extends LruCache<String, Bitmap> {

    public ImageMemoryCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Counting bytes makes maxBytes a memory limit rather than a count of images.
        return bitmap.getByteCount();
    }

    public void clear() {
        evictAll();
    }
}
