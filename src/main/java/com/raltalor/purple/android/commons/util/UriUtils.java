package com.raltalor.purple.android.commons.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.raltalor.purple.android.commons.text.style.LinkSpan;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public class UriUtils
{
    private static final Pattern schemeStripPattern = Pattern.compile("([a-z]+://?)?(.+)");

    /**
     * Regular expression to detect HTTP urls
     */
    private static final Pattern httpPattern = Pattern
            .compile("^https?:\\/\\/.*");

    public static void appendQueryParameters(Uri.Builder builder, Map<String, String> parameters)
    {
        // Parameters are appended in the map's iteration order, and the builder encodes them.
        for (Map.Entry<String, String> parameter : parameters.entrySet())
        {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
    }

    public static String stripScheme(String uriString)
    {
        Matcher matcher = schemeStripPattern.matcher(uriString);
        return matcher.matches() ? matcher.group(2) : uriString;
    }

    /**
     * Returns a copy of the uri whose scheme is cut at its '-' separator; a scheme without '-'
     * stays as it is.
     * @param uri to normalize
     * @return new Uri instance normalized from source uri
     */
    public static Uri normalizeScheme(Uri uri)
    {
        String scheme = uri.getScheme();
        // For example, "myapp-abc" becomes "myapp".
        scheme = StringsKt.substringBefore(scheme, '-', scheme);

        return uri.buildUpon().scheme(scheme).build();
    }

    public static String removeSchemeSuffix(String scheme, String apple_id)
    {
        // removing -apple_id from given scheme
        return scheme.replace(String.format("-%s", apple_id.toLowerCase(Locale.ROOT)), "");
    }

    public static String getSchemeSuffix(Uri uri)
    {
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme))
        {
            // Everything after the first '-' is returned. For example, "a-b-c" gives "b-c" and a
            // trailing '-' gives "". Without '-', the start index is 0 and null is returned.
            int separator = scheme.indexOf('-');
            int start = separator + 1;
            if (start != 0)
            {
                return scheme.substring(start, scheme.length());
            }
        }
        return null;
    }

    /**
     * For all {@link URLSpan}s in a SpannableString replace them by our link span.
     *
     * @param spannableString The SpannableString to handle.
     */
    public static void replaceUrlSpans(Activity activity, SpannableString spannableString)
    {
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);

        for (int i = 0; i < spans.length; ++i)
        {
            URLSpan span = spans[i];
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            // The old span is removed first, and the new one covers the same range. Exclusive
            // flags keep text typed at the edges outside the link.
            spannableString.removeSpan(span);
            spannableString.setSpan(new LinkSpan(activity, span.getURL()), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Check if the given String is a http url
     *
     * @param url The url to check.
     * @return True if http url is found.
     */
    public static boolean isHttpUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        return httpPattern.matcher(url).matches();
    }

    /**
     * Returns true when the given Uri is an HTTP Uri (scheme http or https).
     *
     * @param uri to test
     * @return true if uri scheme is http or https, false if not or uri is null
     */
    public static boolean isHttpUri(Uri uri)
    {
        if (uri == null)
        {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isContentUriString(String source)
    {
        if (TextUtils.isEmpty(source))
        {
            return false;
        }
        Uri uriCandidate = Uri.parse(source);
        return isContentUri(uriCandidate);
    }

    public static boolean isContentUri(Uri uri)
    {
        // Needs a non-null uri. The scheme comparison is exact, while isFileUri ignores case.
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    public static boolean isResourceUri(Uri uri)
    {
        return "resource".equals(uri.getScheme());
    }

    /** Content written into the URI itself ({@code about:}, {@code data:}, {@code javascript:}), loaded by a web view. */
    public static boolean isInternalUri(Uri uri)
    {
        String scheme = uri == null ? null : uri.getScheme();
        return "about".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme);
    }

    public static boolean isFileUri(Uri uri)
    {
        if (uri == null)
        {
            return false;
        }
        return ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme());
    }

    public static String getQueryParameterOrDefault(Uri uri, String key, String defaultValue)
    {
        String value = uri.getQueryParameter(key);
        // A parameter that is present but empty is returned as an empty string, not replaced by
        // the default.
        return (value != null) ? value : defaultValue;
    }
}
