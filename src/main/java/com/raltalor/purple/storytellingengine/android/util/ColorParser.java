/*
 * Converts a color string into an Android ARGB int. It accepts CSS-style rgb() and rgba()
 * functions and #-prefixed hex with 3, 4, 6 or 8 digits, and hands every other form to
 * Color.parseColor. Hex digits are read as RGB, RGBA, RRGGBB or RRGGBBAA, with alpha last, unlike
 * Android's own #AARRGGBB. Empty input, and strings that neither path understands, yield opaque
 * black plus a log warning rather than an exception.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ColorParser {

    private static final Logger logger = LoggerFactory.getLogger(ColorParser.class);

    private static final Pattern RGB_PATTERN = Pattern.compile("^rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");
    /**
     * Unlike RGB_PATTERN this has no anchors, but matches() below still requires the whole string
     * to fit. The fourth group is alpha as a fraction between 0 and 1.
     */
    private static final Pattern RGBA_PATTERN = Pattern.compile("rgba\\((\\d{1,3})[,\\s]+(\\d{1,3})[,\\s]+(\\d{1,3})[,\\s]+(?:([01](?:.\\d+)?)\\))");
    /**
     * Gates the hex parsers: any string it rejects, such as a named color like "red", goes to
     * Color.parseColor instead.
     */
    private static final Pattern HEX_ANY_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{4}|[A-Fa-f0-9]{3})$");

    private static final Pattern HEX8_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");
    private static final Pattern HEX6_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");
    private static final Pattern HEX4_PATTERN = Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");
    private static final Pattern HEX3_PATTERN = Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");

    private ColorParser() {
        super();
    }

    public static int parseColor(final String color) {

        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(color)) {
            logger.warn("parseColor with null value");
            return Color.BLACK;
        }

        Matcher rgb = RGB_PATTERN.matcher(color);
        Matcher rgba = RGBA_PATTERN.matcher(color);
        Matcher hex8 = HEX8_PATTERN.matcher(color);
        Matcher hex6 = HEX6_PATTERN.matcher(color);
        Matcher hex4 = HEX4_PATTERN.matcher(color);
        Matcher hex3 = HEX3_PATTERN.matcher(color);

        if (rgb.matches()) {
            return parseRgb(rgb);
        } else if (rgba.matches()) {
            return parseRgba(rgba);
        } else if (!HEX_ANY_PATTERN.matcher(color).matches()) {
            // Color couldn't be recognized by our logic, defer to the system color resolver
            try {
                // Example: "#12345" has five digits, so it fails the hex gate and reaches
                // Color.parseColor, which throws, so black is returned.
                return Color.parseColor(color);
            } catch (IllegalArgumentException exception) {
                logger.warn("Could not parse color: {}", color, exception.getMessage());
                return Color.BLACK;
            }
        }

        // All below cases match a hexadecimal color and are passed to the matching parser

        if (hex8.matches()) {
            // Each hex pattern requires a distinct digit count, so exactly one of these branches
            // matches any string that passed the hex gate.
            return parseHex8(hex8);
        } else if (hex6.matches()) {
            return parseHex6(hex6);
        } else if (hex4.matches()) {
            return parseHex4(hex4);
        } else if (hex3.matches()) {
            return parseHex3(hex3);
        }
        return Color.BLACK;
    }

    private static int parseRgb(final MatchResult result) {
        Integer red = Integer.valueOf(result.group(1));
        Integer green = Integer.valueOf(result.group(2));
        Integer blue = Integer.valueOf(result.group(3));
        return Color.rgb(red, green, blue);
    }

    private static int parseRgba(final MatchResult result) {
        Integer red = Integer.valueOf(result.group(1));
        Integer green = Integer.valueOf(result.group(2));
        Integer blue = Integer.valueOf(result.group(3));
        Float alpha = Float.valueOf(result.group(4));
        // The alpha fraction is scaled to 0–255 and truncated: "rgba(10, 20, 30, 0.5)" gives (int)
        // 127.5 = 127.
        return Color.argb((int) (255.0f * alpha), red, green, blue);
    }

    private static int parseHex8(final MatchResult result) {
        // Alpha is the last pair: "#11223380" gives argb(0x80, 0x11, 0x22, 0x33), roughly half
        // transparent.
        return Color.argb(Integer.parseInt(result.group(4), 16), Integer.parseInt(result.group(1), 16), Integer.parseInt(result.group(2), 16), Integer.parseInt(result.group(3), 16));
    }

    private static int parseHex6(final MatchResult result) {
        return Color.rgb(Integer.parseInt(result.group(1), 16), Integer.parseInt(result.group(2), 16), Integer.parseInt(result.group(3), 16));
    }

    private static int parseHex4(final MatchResult result) {
        final String alpha = result.group(4);
        final String red = result.group(1);
        final String green = result.group(2);
        final String blue = result.group(3);

        // Each digit is doubled as in CSS shorthand: "#f0a8" gives alpha 0x88, red 0xff, green
        // 0x00 and blue 0xaa.
        return Color.argb(Integer.parseInt(String.format("%s%s", alpha, alpha), 16), Integer.parseInt(String.format("%s%s", red, red), 16), Integer.parseInt(String.format("%s%s", green, green), 16), Integer.parseInt(String.format("%s%s", blue, blue), 16));
    }

    private static int parseHex3(final MatchResult result) {
        final String red = result.group(1);
        final String green = result.group(2);
        final String blue = result.group(3);

        // "#f0a" expands to red 0xff, green 0x00, blue 0xaa, and Color.rgb makes the result fully
        // opaque.
        return Color.rgb(Integer.parseInt(String.format("%s%s", red, red), 16), Integer.parseInt(String.format("%s%s", green, green), 16), Integer.parseInt(String.format("%s%s", blue, blue), 16));
    }
}
