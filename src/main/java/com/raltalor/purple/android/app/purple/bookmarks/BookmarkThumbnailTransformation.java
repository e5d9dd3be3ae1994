/*
 * Glide bitmap transformation for bookmark thumbnails that caps the height at a 4:3 ratio. Images
 * at least that wide pass through untouched, and narrower ones are cropped to full width starting
 * at the top. One shared INSTANCE is used, and equals, hashCode and updateDiskCacheKey make every
 * instance count as the same transformation, so Glide can share memory and disk cache entries
 * between them.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public final class BookmarkThumbnailTransformation extends BitmapTransformation {
    public static final BookmarkThumbnailTransformation INSTANCE;
    private static final byte[] ID_BYTES = "4:3-crop".getBytes(kotlin.text.Charsets.UTF_8);

    // Images narrower than 4:3 are cut at the bottom down to a 4:3 ratio.
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
        int width = src.getWidth();
        int height = src.getHeight();
        // 1.3333334f is 4/3 as a float. For an 800x1000 source the ratio is 0.8, so the result
        // keeps the full width and about 600 rows from y=0.
        if (((float) width) / ((float) height) >= 1.3333334f) {
            return src;
        }
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, width, (int) (((float) width) / 1.3333334f));
        return bitmap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BookmarkThumbnailTransformation;
    }

    @Override
    public int hashCode() {
        return 1872137712;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    private BookmarkThumbnailTransformation() {
    }

    static {
        BookmarkThumbnailTransformation bookmarkThumbnailTransformation = new BookmarkThumbnailTransformation();
        INSTANCE = bookmarkThumbnailTransformation;
    }
}
