/*
 * Converts a text frame's HTML into styled text. Android's HTML parser builds the base spans and
 * trailing newlines are dropped. Then the stylesheet's p rule, when there is one, adds typeface,
 * bold, colour and size spans across the whole text.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.resources.StyleSheetLoader;
import com.raltalor.purple.storytellingengine.android.resources.TypefaceProvider;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;

import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * Turns the HTML of a text frame into styled text: the HTML's own markup, then the stylesheet's {@code p} rule (font
 * family from the app's fonts, color, size in px) over the whole text.
 */
class BasicSpannedConverter implements SpannedConverter {

    private final StorytellingEngine engine;

    private final TypefaceProvider typefaceProvider;

    private final StyleSheetLoader styleSheetLoader;

    BasicSpannedConverter(StorytellingEngine engine, TypefaceProvider typefaceProvider, StyleSheetLoader styleSheetLoader) {
        this.engine = engine;
        this.typefaceProvider = typefaceProvider;
        this.styleSheetLoader = styleSheetLoader;
    }

    @Override
    public Spanned convert(String text) {
        SpannableStringBuilder spanned = new SpannableStringBuilder(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        // Legacy HTML mode follows block elements with line breaks, so "<p>Hi</p>" ends in
        // newlines; removing them keeps empty lines off the end of the frame.
        while (spanned.length() > 0 && spanned.charAt(spanned.length() - 1) == '\n') {
            spanned.delete(spanned.length() - 1, spanned.length());
        }
        // With no stylesheet loader or no p rule, the parsed HTML is returned without extra
        // styling.
        CSSStyleDeclaration rule = styleSheetLoader == null ? null : styleSheetLoader.findRule("p", null);
        if (rule != null) {
            int end = spanned.length();
            String family = rule.getPropertyValue("font-family");
            if (!TextUtils.isEmpty(family)) {
                // Both kinds of quote are stripped from the family name, so a quoted "Open Sans"
                // looks up Open Sans. An unknown family adds no typeface span.
                Typeface typeface = typefaceProvider.getTypeface(family.replace("\"", "").replace("'", ""));
                if (typeface != null) {
                    // Inclusive at both ends, so text later inserted at the start or end also
                    // takes the rule's style.
                    spanned.setSpan(new TypefaceSpan(typeface), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            if ("bold".equals(rule.getPropertyValue("font-weight"))) {
                spanned.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            String color = rule.getPropertyValue("color");
            if (!TextUtils.isEmpty(color)) {
                spanned.setSpan(new ForegroundColorSpan(ColorParser.parseColor(color)), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            String size = rule.getPropertyValue("font-size");
            // Only px sizes are applied, cut to an integer and treated as dp because of the dip
            // flag: "18.5px" gives an 18 dp span, while "1.2em" adds nothing.
            if (size.endsWith("px")) {
                spanned.setSpan(new AbsoluteSizeSpan((int) Float.parseFloat(size.substring(0, size.length() - 2)), true),
                        0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spanned;
    }
}
