package com.raltalor.purple.android.commons.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.StrictMode;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.common.base.Predicate;
import com.google.common.primitives.Ints;
import com.raltalor.purple.android.commons.R;
import com.raltalor.purple.android.content.ContentProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class.
 */
public final class AndroidUtils
{

    private static final Logger logger = LoggerFactory.getLogger(AndroidUtils.class);

    private static final Pattern densitySuffixPattern = Pattern.compile("@\\dx");
    private static final int[] densityThresholds = new int[]{640, 480, 320, 240, 160};

    private AndroidUtils()
    {

    }

    /**
     * Determines whether the current device is considered as a tablet (LARGE or XLARGE screen size).
     *
     * @param context A context used to access resources from.
     * @return True if tablet, false otherwise.
     */
    /**
     * Called once at the app's start ({@code PurpleApplication.onCreate}); these helpers take their context per call,
     * so there is nothing to set up.
     */
    public static void initialize(Context context) {
    }

    /**
     * Uses the smallest screen width, so the answer does not change when the device rotates. 533dp
     * is the cut-off between phone and tablet.
     */
    public static boolean isTablet(Context context)
    {
        final Resources resources = context.getResources();
        final int layoutSize = resources.getConfiguration().smallestScreenWidthDp;
        return layoutSize >= 533; //sw533dp
    }

    /**
     * Determines whether the current device is considered as a phone
     *
     * @param context A context used to access resources from.
     * @return True if phone, false if tablet.
     */
    public static boolean isPhone(Context context)
    {
        return !isTablet(context);
    }

    /**
     * Formats a file size in bytes to a more readable and "user friendly" string.
     *
     * @param bytes The file size in bytes.
     * @return A readable string e.g. "1 B", "1.00 KB", "1.00 MB", "1.00 GB"
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long bytes)
    {
        // Thresholds are binary (1024-based). For example, 1536 returns "1.50 KB". 1048575 is
        // still under the MB threshold and rounds to "1024.00 KB". Negative sizes fall through to
        // the plain byte form.
        if (bytes >= 1073741824L)
        {
            return String.format(Locale.getDefault(), "%.2f GB", (float) bytes / 1073741824L);
        }
        else if (bytes >= 1048576L)
        {
            return String.format(Locale.getDefault(), "%.2f MB", (float) bytes / 1048576L);
        }
        else if (bytes >= 1024L)
        {
            return String.format(Locale.getDefault(), "%.2f KB", (float) bytes / 1024);
        }
        return String.format(Locale.getDefault(), "%d B", bytes);
    }

    public static CharSequence fromHtmlSafely(String text)
    {
        try
        {
            // Any parsing failure is logged, and the raw input text is returned unchanged instead
            // of styled text.
            return Html.fromHtml(text);
        }
        catch (Exception e)
        {
            logger.warn("Error during fromHtml for text: {}", text, e);
        }
        return text;
    }

    /**
     * Decode a GZIP compressed and Base64 encoded string into a bundle
     *
     * @param encodedBundle The encoded bundle as string
     * @return a bundle or null if not able to decode in any step.
     */
    public static Bundle decodeBundle(String encodedBundle)
    {
        // The parcel is recycled in the finally block on every path, including the return from
        // inside the try.
        Parcel parcel = Parcel.obtain();
        try
        {
            try (
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    GZIPInputStream decompressStream = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(encodedBundle, Base64.DEFAULT)))
            )
            {
                IOUtils.copy(decompressStream, os);

                // Unmarshalling leaves the data position at the end, so it must be reset before
                // readBundle or nothing is read.
                parcel.unmarshall(os.toByteArray(), 0, os.size());

                // unmarshall puts position to end of parcel, so reset.
                parcel.setDataPosition(0);

                return parcel.readBundle(AndroidUtils.class.getClassLoader());
            }
            catch (IOException e)
            {
                logger.warn("Could not deserialize bundle: {}", e.getMessage(), e);
            }
        }
        finally
        {
            parcel.recycle();
        }
        return null;
    }

    /**
     * Encodes the given bitmap into a PNG byte array.
     *
     * @param bitmap A bitmap.
     * @return A byte array.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            // A null bitmap yields a one-byte array holding 0, not an empty array.
            return new byte[]{0};
        }
        int compressionQuality = 80;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, compressionQuality, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public static File findDensityVariant(Context context, File orientationFile)
    {
        if (orientationFile == null)
        {
            // A null input returns null.
            return orientationFile;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int displaydpi = metrics.densityDpi;
        final String baseName = FilenameUtils.getName(orientationFile.toString());
        final File parent = orientationFile.getParentFile();
        // Thresholds are tried from highest to lowest, keeping only those at or below the device
        // density. The first existing variant wins. For example, a 420 dpi device tries 320 (@2x),
        // 240 (@2x) and then 160 (@1x). Below 160 dpi nothing is tried and the given file is
        // returned.
        for (Integer dpi : com.google.common.collect.Iterables.filter(Ints.asList(densityThresholds), new Predicate<Integer>()
        {
            @Override
            public boolean apply(Integer input)
            {
                return input != null && input <= displaydpi;
            }
        }))
        {
            File densityFile = new File(parent, densityFileName(baseName, dpi));
            if (densityFile.exists())
            {
                return densityFile;
            }
        }
        return orientationFile;
    }

    /**
     * Tries to find a density variant of a file that is declared in a xml config file of the content.
     *
     * @param context         a reference to a {@link Context} to get information about the device
     * @param contentProvider used to check for the existence of files and to resolve their paths
     * @param contentRelPath  the relative path declared in the xml config file
     * @return the density variation if available; the resolved {@code contentRelPath} otherwise
     */
    public static File resolveDensityFile(Context context, ContentProvider contentProvider, String contentRelPath) throws FileNotFoundException
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int displaydpi = metrics.densityDpi;
        final File defaultResourceFile = new File(contentRelPath);
        final String baseName = FilenameUtils.getName(contentRelPath);
        final File parent = defaultResourceFile.getParentFile();
        // Same search as findDensityVariant, but existence is checked through the content provider
        // on the relative path. Only the match that is found gets resolved.
        for (Integer dpi : com.google.common.collect.Iterables.filter(Ints.asList(densityThresholds), new Predicate<Integer>()
        {
            @Override
            public boolean apply(Integer input)
            {
                return input != null && input <= displaydpi;
            }
        }))
        {
            File densityResourceFile = new File(parent, densityFileName(baseName, dpi));
            if (contentProvider.exists(densityResourceFile.getPath()))
            {
                return new File(contentProvider.resolvePath(densityResourceFile.getPath()));
            }
        }

        return new File(contentProvider.resolvePath(contentRelPath));
    }

    /**
     * Creates handy density variant file pattern "@xx" based on the given density.
     *
     * @param originalImage image name that may or may not have the suffix
     * @param density       density as dpi
     * @return a file name based on original file name with density suffix
     */
    public static String densityFileName(final String originalImage, int density)
    {
        String fileWithoutExt = FilenameUtils.removeExtension(originalImage);
        String extension = FilenameUtils.getExtension(originalImage);
        // get the last three characters from originalImage without extension

        String lastOcc = fileWithoutExt.substring(Math.max(0, fileWithoutExt.length() - 3));
        // Only a single-digit suffix exactly at the end of the base name is recognised.
        if (densitySuffixPattern.matcher(lastOcc).matches())
        {
            fileWithoutExt = fileWithoutExt.substring(0, Math.max(0, fileWithoutExt.length() - 3));
        }

        return String.format("%s%s.%s", fileWithoutExt, densitySuffix(density), extension);
    }

    public static int toPixels(Context context, float dp)
    {
        // Rounds up, so any positive dp value gives at least one pixel.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void enableStrictMode(final Context context)
    {
        // Only active when the debug_build resource is true.
        if (context.getResources().getBoolean(R.bool.debug_build))
        {
            // Each builder starts from the current policy, so settings made earlier are kept and
            // extended.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy())
                    .detectAll()
                    .penaltyDeathOnNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(StrictMode.getVmPolicy())
                    .detectActivityLeaks()
                    .detectLeakedRegistrationObjects()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectFileUriExposure()
                    .penaltyLog();

            // These penalties and detections only exist from the API level checked, so they are
            // added conditionally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                builder.penaltyDeathOnCleartextNetwork();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                builder.detectContentUriWithoutPermission();
            }

            StrictMode.setVmPolicy(builder.build());
        }
    }

    public static String convertNewlinesToBr(String source)
    {
        return com.google.common.base.CharMatcher.is('\n').replaceFrom(source, "<br/>");
    }

    /**
     * check if two bundles have equal entries
     *
     * @param bundle1 the first bundle
     * @param bundle2 the second bundle
     * @return true only if size and all entries are equal
     */
    public static boolean bundlesEqual(Bundle bundle1, Bundle bundle2)
    {
        // check if both are same or both null
        if (bundle1 == bundle2)
        {
            return true;
        }

        // check if one of both is null
        if (bundle1 == null || bundle2 == null)
        {
            return false;
        }

        // check if length is equal
        if (bundle1.size() != bundle2.size())
        {
            return false;
        }

        // Sizes already match, so checking every key of bundle1 against bundle2 also covers
        // bundle2's keys.
        for (String key : bundle1.keySet())
        {
            Object value1 = bundle1.get(key);
            Object value2 = bundle2.get(key);

            // check if both are instance of Bundle
            if (value1 instanceof Bundle && value2 instanceof Bundle)
            {
                // handle nested bundles
                if (!bundlesEqual((Bundle) value1, (Bundle) value2))
                {
                    return false;
                }
                // Bundle has no content based equals(), so nested bundles are done here
                continue;
            }

            // check if one of both is null
            if (value1 == null)
            {
                // get returns null both for a null value and for a missing key, so the key's
                // presence is checked as well.
                if (value2 == null && bundle2.containsKey(key))
                {
                    continue;
                }
                else
                {
                    return false;
                }
            }

            // must be an object only
            if (!value1.equals(value2))
            {
                return false;
            }
        }

        return true;
    }

    private static String densitySuffix(int density)
    {
        // 320 and 240 both map to "@2x", so both thresholds look for the same file name.
        if (density >= 640)
        {
            return "@4x";
        }
        else if (density >= 480)
        {
            return "@3x";
        }
        else if (density >= 240)
        {
            return "@2x";
        }
        return "@1x";
    }
}
