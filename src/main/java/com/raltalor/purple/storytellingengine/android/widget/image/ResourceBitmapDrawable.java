/*
 * Wraps a bitmap and answers hit tests from its alpha channel. An area counts as see-through only
 * when every pixel of it that lies inside the bitmap is fully transparent.
 */
package com.raltalor.purple.storytellingengine.android.widget.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable of an image widget's bitmap, hit-tested on its pixels' transparency.
 */
public class ResourceBitmapDrawable extends BitmapDrawable implements HitTestDrawable {

    public ResourceBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public boolean hitTest(Rect area) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || !bitmap.hasAlpha()) {
            // Without an alpha channel, every pixel is opaque, so the tap is kept.
            return false;
        }
        // The area is clipped to the bitmap, and an area entirely outside it scans nothing and
        // counts as transparent. Example: area 0,0 to 10,10 on a 4 by 4 bitmap checks only its 16
        // pixels.
        for (int y = Math.max(0, area.top); y < Math.min(bitmap.getHeight(), area.bottom); y++) {
            for (int x = Math.max(0, area.left); x < Math.min(bitmap.getWidth(), area.right); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    // The first pixel with any opacity ends the scan.
                    return false;
                }
            }
        }
        return true;
    }
}
