/*
 * Loads images from local resources or remote URLs as drawables, caching decoded bitmaps in memory
 * under a key made of the URL and the requested size. A remote URL is first mirrored to a file in
 * the resource store's cache directory. That file is downloaded again only when it is missing, or
 * when a HEAD request reports a newer Last-Modified date. All decoding then reads through
 * openStream, which opens either that mirrored file or the store's resource. When a target size is
 * given, the image bounds are read first to pick a power-of-two sample size, and the result is
 * scaled down to at most the requested size. Failed loads return one shared 1x1 placeholder.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.cache.ImageMemoryCache;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;
import com.raltalor.purple.storytellingengine.android.util.HashUtils;
import com.raltalor.purple.storytellingengine.android.util.NetworkUtils;
import com.raltalor.purple.storytellingengine.android.util.UrlUtils;
import com.raltalor.purple.storytellingengine.android.widget.image.ResourceBitmapDrawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

import okio.BufferedSink;
import okio.Okio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImageLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageLoader.class);

    private final StorytellingEngine appComponent;

    private final ImageMemoryCache memoryCache;

    /**
     * The placeholder is never put in the memory cache, so a failed load is attempted again on the
     * next call.
     */
    private final Bitmap placeholder;

    public ImageLoader(final ImageMemoryCache memoryCache, final StorytellingEngine appComponent) {
        this.appComponent = appComponent;
        this.memoryCache = memoryCache;

        // 1x1 fallback bitmap returned when an image cannot be loaded
        placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    public Drawable getDrawable(final String assetUrl) {
        // A size of 0x0 means no sampling and no scaling; the cache key ends in _w0_h0.
        return getDrawable(assetUrl, 0, 0);
    }

    public Drawable getDrawable(final String assetUrl, final int resourceWidth, final int resourceHeight) {
        validateUrl(assetUrl);
        final Bitmap bitmap = decodeBitmap(assetUrl, resourceWidth, resourceHeight);
        // Returns a new drawable on each call, while the bitmap inside may be the same cached
        // instance.
        return new ResourceBitmapDrawable(appComponent.getEnvironment().getContext().getResources(), bitmap);
    }

    private void validateUrl(final String assetUrl) {
        if (assetUrl == null) {
            throw new IllegalArgumentException("assetUrl can not be null");
        }
    }

    private Bitmap decodeBitmap(final String assetUrl, final int resourceWidth, final int resourceHeight) {
        // Because the size is part of the key, one URL requested at two sizes is cached twice.
        final String cacheKey = buildCacheKey(assetUrl, resourceWidth, resourceHeight);
        final Bitmap cachedBitmap = getCachedBitmap(cacheKey);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        final Context context = appComponent.getEnvironment().getContext();

        // The download finishes before any decode, so openStream can read the mirrored file.
        // Without a network or after a failed download, an older copy is used if one exists;
        // otherwise opening it throws an IOException and the placeholder is returned.
        if (UrlUtils.isRemoteUrl(assetUrl)) {
            cacheRemoteFile(assetUrl);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = context.getResources().getDisplayMetrics().densityDpi;
        final Rect bounds;
        // Sampling happens only when both dimensions are non-zero; if either is zero, the request
        // is treated as unsized.
        if (resourceHeight != 0 && resourceWidth != 0) {
            bounds = readBounds(assetUrl);
            if (bounds != null) {
                configureSampling(options, bounds, resourceHeight, resourceWidth);
            }
        } else {
            bounds = null;
        }

        try (final InputStream inputStream = openStream(assetUrl)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap != null) {
                // Scales when the bounds are unknown or differ from the request, and min()
                // prevents upscaling. For example, a 200x200 request on a decoded 150x300 bitmap
                // gives 150x200, so the aspect ratio is not kept.
                if (resourceHeight != 0 && resourceWidth != 0 && (bounds == null || resourceHeight != bounds.height() || resourceWidth != bounds.width())) {
                    final int correctedWidth = Math.min(resourceWidth, bitmap.getWidth());
                    final int correctedHeight = Math.min(resourceHeight, bitmap.getHeight());

                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, correctedWidth, correctedHeight, true);
                    putBitmap(cacheKey, scaledBitmap);
                    return scaledBitmap;
                } else {
                    putBitmap(cacheKey, bitmap);
                    return bitmap;
                }
            }
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e.toString());
            return placeholder;
        }
        // Reached when decodeStream cannot decode the data and returns null.
        return placeholder;
    }

    private void cacheRemoteFile(final String assetUrl) {
        final ResourceStore diskCache = getDiskCache();

        final File cacheDirectory;
        try {
            // mkdirs() also runs when the directory already exists, and its result is ignored.
            cacheDirectory = diskCache.getCacheDirectory();
            cacheDirectory.mkdirs();
        } catch (IOException e) {
            LOGGER.warn("Could not cache remote file: {}", e);
            return;
        }

        final String cacheFileName = buildCacheFileName(assetUrl);
        final File cachedFile = new File(cacheDirectory, cacheFileName);

        final boolean hasNetworkConnection = NetworkUtils.isNetworkAvailable(appComponent.getEnvironment().getContext());
        // While offline, whatever copy already exists on disk is kept untouched.
        if (!hasNetworkConnection) {
            return;
        }

        final OkHttpClient okHttpClient = new OkHttpClient();

        // check for remote changes via HEAD request and update only if necessary
        boolean requiresDownload = false;
        // The conditional HEAD check is made only when a local copy exists; otherwise the code
        // goes straight to download.
        if (cachedFile.exists()) {
            final Request headRequest = new Request.Builder().head().cacheControl(CacheControl.FORCE_NETWORK).url(assetUrl).build();

            try {
                final Response response = okHttpClient.newCall(headRequest).execute();
                if (response.isSuccessful()) {
                    final String lastModified = response.header("Last-Modified");
                    if (!TextUtils.isEmpty(lastModified)) {
                        // HTTP date pattern with an English locale, so day and month names parse
                        // regardless of the device locale.
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
                        final Date remoteDate;
                        remoteDate = dateFormat.parse(lastModified);
                        final long localDate = cachedFile.lastModified();
                        // Downloads only when the remote date is strictly newer than the file's
                        // modification time; equal or older keeps the copy.
                        if (localDate < remoteDate.getTime()) {
                            requiresDownload = true;
                        }
                    }
                }
            } catch (IOException e) {
                // A failed HEAD request leaves requiresDownload false, so the existing copy stays
                // in use.
                LOGGER.warn("Error during HEAD request: {}", e);
            } catch (ParseException e) {
                LOGGER.warn("Could not parse remote modification date, force update");
                // An unparsable date is treated as changed rather than risk keeping stale content.
                requiresDownload = true;
            }
        } else {
            requiresDownload = true;
        }

        if (!requiresDownload) {
            return;
        }

        final Request get = new Request.Builder().get().url(assetUrl).build();

        try (final Response response = okHttpClient.newCall(get).execute()) {
            if (response.isSuccessful()) {
                // Streams the response body straight into the cache file, replacing earlier
                // contents; an unsuccessful status writes nothing.
                try (final BufferedSink bufferedSink = Okio.buffer(Okio.sink(cachedFile))) {
                    bufferedSink.writeAll(response.body().source());
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Error during download request: {}", e.getMessage(), e);
            // After any download error the file is deleted, even an older good copy, so the next
            // call sees no file and downloads again.
            if (!cachedFile.delete()) {
                LOGGER.warn("Could not delete cached remote file: {}", cachedFile);
            }
        }
    }

    private String buildCacheFileName(final String assetUrl) {
        // HttpUrl.get throws IllegalArgumentException for a string it cannot parse. Hashing the
        // parsed form gives a file name of fixed shape whatever the URL contains.
        final String fileName = HttpUrl.get(assetUrl).toString();
        String hash = HashUtils.md5Hex(fileName);
        return String.format("image_%s", hash);
    }

    private Rect readBounds(final String assetUrl) {
        if (assetUrl == null) {
            LOGGER.debug("contentUri == null");
            return null;
        }

        Rect bounds = null;
        try (final InputStream inputStream = openStream(assetUrl)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, so no pixel memory is allocated. If decoding fails,
            // outWidth and outHeight are -1, and computeSampleSize then keeps a sample size of 1.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(inputStream, null, options);

            bounds = new Rect(0, 0, options.outWidth, options.outHeight);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e.toString());
        }
        return bounds;
    }

    private InputStream openStream(final String assetUrl) throws IOException {
        if (UrlUtils.isRemoteUrl(assetUrl)) {
            String cacheFileName = buildCacheFileName(assetUrl);
            File cacheDir = getDiskCache().getCacheDirectory();
            // Remote URLs are never fetched here; they read the mirror that cacheRemoteFile wrote,
            // under the same hashed name.
            return new BufferedInputStream(new FileInputStream(new File(cacheDir, cacheFileName)));
        } else {
            return getDiskCache().openResource(assetUrl);
        }
    }

    private void configureSampling(final BitmapFactory.Options options, final Rect bounds, final int resourceHeight, final int resourceWidth) {
        options.inSampleSize = computeSampleSize(bounds, resourceWidth, resourceHeight);
        options.inPreferQualityOverSpeed = false;
        // RGB_565 uses half the memory of ARGB_8888 but drops alpha, and it applies only to sized
        // requests.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
    }

    private String buildCacheKey(final String assetUrl, final int resourceWidth, final int resourceHeight) {
        // For example, "a.png" at 100x50 becomes "a.png_w100_h50".
        return assetUrl + String.format("_w%s_h%s", resourceWidth, resourceHeight);
    }

    private int computeSampleSize(final Rect bounds, final int resourceWidth, final int resourceHeight) {
        int inSampleSize = 1;

        int height = bounds.height();
        int width = bounds.width();

        // only scale if the bitmap is bigger than requested
        if (height > resourceHeight || width > resourceWidth) {
            while (true) {
                height /= 2;
                if (resourceHeight > height) {
                    break;
                }
                width /= 2;
                if (resourceWidth > width) {
                    break;
                }
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private void putBitmap(final String cacheKey, final Bitmap bitmap) {
        // Stores only the first bitmap for a key and never replaces an existing entry.
        if (cacheKey != null) {
            final Bitmap cachedBitmap = getCachedBitmap(cacheKey);
            if (cachedBitmap == null && bitmap != null) {
                memoryCache.put(cacheKey, bitmap);
            }
        }
    }

    private Bitmap getCachedBitmap(final String cacheKey) {
        return (Bitmap) memoryCache.get(cacheKey);
    }

    private ResourceStore getDiskCache() {
        // Looked up from the config on every call instead of being kept in a field.
        return appComponent.getConfig().getResourceStore();
    }

}
