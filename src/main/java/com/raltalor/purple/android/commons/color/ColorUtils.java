package com.raltalor.purple.android.commons.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for parsing and manipulating colors from different color formats.
 */
public class ColorUtils {

    private static final Logger logger = LoggerFactory.getLogger(ColorUtils.class);

    private static final Pattern rgbPattern;
    private static final Pattern rgbaPattern;
    private static final Pattern hexPattern;
    private static final Pattern hex6Pattern;
    private static final Pattern hex8Pattern;
    private static final Pattern hex3Pattern;
    private static final Pattern hex4Pattern;

    static {
        rgbPattern = Pattern.compile("^rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");
        rgbaPattern = Pattern.compile("^rgba\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");
        // Gate for the hex branch: only 3, 4, 6 or 8 hex digits after '#' reach the specific
        // matchers below. Any other '#' string goes to Color.parseColor instead.
        hexPattern = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{4}|[A-Fa-f0-9]{3})$");
        hex6Pattern = Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");
        hex3Pattern = Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");
        hex8Pattern = Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");
        hex4Pattern = Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");
    }

    /**
     * Unused private constructor because this utility class only contains static methods.
     */
    private ColorUtils() {
        // do nothing
    }

    /**
     * Parse a color from a given string.
     * Supported color formats are rgb hex (RGB and RGBA), rgb() and rgba(); anything else
     * is passed on to {@link Color#parseColor(String)}.
     * <p>
     * Examples:
     * {@code #000}, {@code #00ff00}, {@code #00000000}
     * {@code rgb(255, 128, 64)}, {@code rgba(255, 128, 64, 128)}
     *
     * @param str the {@link String} to parse the color from
     * @return the parsed color or 0 if str is empty or the String is invalid
     */
    public static int parseColor(String str) {
        // 0 is returned for empty or unparseable input. It is the same value as a parsed fully
        // transparent black, so callers cannot tell the two apart.
        int result = 0;

        if (TextUtils.isEmpty(str)) {
            logger.warn("parseColor with null value");
        } else {
            Matcher rgbMatcher = rgbPattern.matcher(str);
            Matcher rgbaMatcher = rgbaPattern.matcher(str);
            Matcher hex8Matcher = hex8Pattern.matcher(str);
            Matcher hexMatcher = hex6Pattern.matcher(str);
            Matcher hex4Matcher = hex4Pattern.matcher(str);
            Matcher hex3Matcher = hex3Pattern.matcher(str);
            if (rgbMatcher.matches()) {
                result = parseRgb(rgbMatcher);
            } else if (rgbaMatcher.matches()) {
                result = parseRgba(rgbaMatcher);
            } else if (hexPattern.matcher(str).matches()) {
                // Eight digits are read as #RRGGBBAA, with alpha last. For example, "#11223344"
                // gives alpha 0x44. Color.parseColor would read the same string with alpha first.
                if (hex8Matcher.matches()) {
                    result = parseHex8(hex8Matcher);
                } else if (hexMatcher.matches()) {
                    result = parseHex6(hexMatcher);
                } else if (hex4Matcher.matches()) {
                    result = parseHex4(hex4Matcher);
                } else if (hex3Matcher.matches()) {
                    result = parseHex3(hex3Matcher);
                }
            } else {
                try {
                    // Handles anything the patterns above reject, such as named colors. A rejected
                    // string only logs a warning and leaves the result at 0.
                    result = Color.parseColor(str);
                } catch (IllegalArgumentException e) {
                    logger.warn("Could not parse color: {}", str, e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Scales a given color by a factor.
     * Can be used with factors greater or less than one to get
     * a lighter or darker value of a color.
     *
     * @param color  the color to modify
     * @param factor a factor to scale each of the color's channels by
     * @return the scaled color
     */
    public static int scaleRgb(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Each channel is truncated and clamped to 0..255; alpha is kept. For example, red 200 at
        // factor 1.5 gives 300, clamped to 255. Red 201 at factor 0.5 gives 100.
        return Color.argb(
                a,
                Math.max(Math.min(255, (int) (r * factor)), 0),
                Math.max(Math.min(255, (int) (g * factor)), 0),
                Math.max(Math.min(255, (int) (b * factor)), 0));
    }

    /**
     * Creates a new color out of the RGB channels of an existing color by applying another alpha value.
     *
     * @param color the color to use the RGB channels from
     * @param alpha new alpha value
     * @return the final color with the new alpha value
     */
    public static int withAlpha(int color, float alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Alpha is a fraction from 0 to 1. For example, 0.5 gives 127 after truncation, and values
        // outside the range are clamped.
        int a = (int) (alpha * 255);
        return Color.argb(Math.max(Math.min(255, a), 0), r, g, b);
    }

    /**
     * Tints Drawable by given color.
     *
     * @param context  presentation context
     * @param drawable drawable to tint
     * @param color    tint color
     * @return tinted drawable
     */
    @SuppressWarnings("WeakerAccess")
    public static Drawable tint(Context context, Drawable drawable, int color) {
        // The color is a color resource id, not a color int. The tint is applied to the wrapped
        // drawable, so callers must use the returned instance.
        Drawable tintedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tintedDrawable, ContextCompat.getColor(context, color));
        return tintedDrawable;
    }

    /**
     * Tints Drawable by given color and given mode.
     *
     * @param context  presentation context
     * @param drawable drawable to tint
     * @param color    tint color
     * @param mode     tint mode
     * @return tinted drawable
     */
    @SuppressWarnings("WeakerAccess")
    public static Drawable tintWithMode(Context context, Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable tintedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintMode(tintedDrawable, mode);
        DrawableCompat.setTint(tintedDrawable, ContextCompat.getColor(context, color));
        return tintedDrawable;
    }

    /**
     * Tints Drawable by given color state list.
     *
     * @param context  presentation context
     * @param drawable drawable to tint
     * @param color    tint color state list
     * @return tinted drawable
     */
    @SuppressWarnings("WeakerAccess")
    public static Drawable tintWithColorStateList(Context context, Drawable drawable, int color) {
        Drawable tintedDrawable = DrawableCompat.wrap(drawable);
        // The color is a color state list resource id, so the tint can vary with the drawable's
        // state.
        DrawableCompat.setTintList(tintedDrawable, ContextCompat.getColorStateList(context, color));
        return tintedDrawable;
    }

    private static int parseRgb(MatchResult matcher) {
        int colorInt;
        // The group is always 1 to 3 digits, so Integer.valueOf cannot fail here.
        int r = Integer.valueOf(matcher.group(1));
        int g = Integer.valueOf(matcher.group(2));
        int b = Integer.valueOf(matcher.group(3));
        colorInt = Color.rgb(r, g, b);
        return colorInt;
    }

    private static int parseRgba(MatchResult matcher) {
        int colorInt;
        int r = Integer.valueOf(matcher.group(1));
        int g = Integer.valueOf(matcher.group(2));
        int b = Integer.valueOf(matcher.group(3));
        int a = Integer.valueOf(matcher.group(4));
        colorInt = Color.argb(a, r, g, b);
        return colorInt;
    }

    private static int parseHex8(MatchResult matcher) {
        int colorInt;
        int r = Integer.parseInt(matcher.group(1), 16);
        int g = Integer.parseInt(matcher.group(2), 16);
        int b = Integer.parseInt(matcher.group(3), 16);
        int a = Integer.parseInt(matcher.group(4), 16);
        colorInt = Color.argb(a, r, g, b);
        return colorInt;
    }

    private static int parseHex6(MatchResult matcher) {
        int colorInt;
        int r = Integer.parseInt(matcher.group(1), 16);
        int g = Integer.parseInt(matcher.group(2), 16);
        int b = Integer.parseInt(matcher.group(3), 16);
        colorInt = Color.rgb(r, g, b);
        return colorInt;
    }

    private static int parseHex4(MatchResult matcher) {
        int colorInt;
        String rs = matcher.group(1);
        String gs = matcher.group(2);
        String bs = matcher.group(3);
        String as = matcher.group(4);
        // Each digit is doubled. For example, "#f80c" gives r=0xff, g=0x88, b=0x00 and a=0xcc,
        // with alpha last as in the 8-digit form.
        int r = Integer.parseInt(String.format("%s%s", rs, rs), 16);
        int g = Integer.parseInt(String.format("%s%s", gs, gs), 16);
        int b = Integer.parseInt(String.format("%s%s", bs, bs), 16);
        int a = Integer.parseInt(String.format("%s%s", as, as), 16);
        colorInt = Color.argb(a, r, g, b);
        return colorInt;
    }

    private static int parseHex3(MatchResult matcher) {
        int colorInt;
        String rs = matcher.group(1);
        String gs = matcher.group(2);
        String bs = matcher.group(3);
        // Each digit is doubled. For example, "#f80" becomes 0xff, 0x88, 0x00, fully opaque.
        int r = Integer.parseInt(String.format("%s%s", rs, rs), 16);
        int g = Integer.parseInt(String.format("%s%s", gs, gs), 16);
        int b = Integer.parseInt(String.format("%s%s", bs, bs), 16);
        colorInt = Color.rgb(r, g, b);
        return colorInt;
    }
}
