package com.raltalor.purple.storytellingengine.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.io.IOException;
import java.util.HashMap;

public final class BitmapUtils {

    private BitmapUtils() {}

    /**
     * Determines if {@code bitmap} is transparent at {@code rect}.
     *
     * @param bitmap The bitmap to check; a {@code null} or recycled bitmap counts as transparent
     * @param rect The rectangle on the bitmap that should be checked for transparency
     *
     * @return {@code true} if the given {@code rect} on {@code bitmap} is completely transparent,
     * {@code false} otherwise, i.e. the bitmap has no alpha channel, the rect is empty
     * or there is at least a single visible pixel
     */
    public static boolean isTransparent(final Bitmap bitmap, final Rect rect) {
        if (null == bitmap || bitmap.isRecycled()) {
            return true;
        }
        if (bitmap.hasAlpha()) {
            final int width = rect.width();
            final int height = rect.height();
            // An empty or inverted rect gives length <= 0 and is reported as not transparent.
            final int length = width * height;
            if (length <= 0) {
                return false;
            }
            final int[] pixels = new int[length];
            // The stride equals width, so pixels holds the rect row by row.
            bitmap.getPixels(pixels, 0, width, rect.left, rect.top, width, height);
            for (int pixel : pixels) {
                if (Color.alpha(pixel) != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static Bitmap extractVideoFrame(final String source, final int strategy, final long frameTimeMicros) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            // Sources with any other prefix set no data source.
            if (source.startsWith("http")) {
                retriever.setDataSource(source, new HashMap<>());
            } else if (source.startsWith("file")) {
                retriever.setDataSource(source.replaceFirst("file://", ""));
            }
            frame = retriever.getFrameAtTime(frameTimeMicros);
        } catch (RuntimeException exception) {
            // problem with data source
        } finally {
            try {
                retriever.release();
            } catch (final RuntimeException | IOException withgood) {
                // empty
            }
        }
        if (frame == null) return null;
        // 1: scale down so that the larger side is at most 512 pixels
        if (strategy == 1) {
            final int width = frame.getWidth();
            final int height = frame.getHeight();
            final int largestDimension = Math.max(width, height);
            // Example: a 2048x1024 frame gives scale 0.25 and a 512x256 result. Frames whose
            // larger side is already within 512 are returned unscaled.
            if (largestDimension > 512) {
                final float scale = 512.0f / largestDimension;
                final int newWidth = Math.round(width * scale);
                final int newHeight = Math.round(height * scale);
                return Bitmap.createScaledBitmap(frame, newWidth, newHeight, true);
            }
        // 3: center-cropped 96x96 thumbnail
        } else if (strategy == 3) {
            // OPTIONS_RECYCLE_INPUT recycles frame, so frame must not be used after this call.
            return ThumbnailUtils.extractThumbnail(frame, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return frame;
    }
}
