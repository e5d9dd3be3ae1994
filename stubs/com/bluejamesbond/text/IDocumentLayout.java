// Stands in for TextJustify-Android's IDocumentLayout (com.bluejamesbond.text), which no registry serves: the
// justified, optionally hyphenated layout of a DocumentView's text, and the paint settings it is laid out with.
package com.bluejamesbond.text;

import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class IDocumentLayout {

    final LayoutParams params = new LayoutParams();
    CharSequence text = "";
    private StaticLayout layout;

    public int getMeasuredHeight() {
        return layout == null ? 0 : layout.getHeight();
    }

    void measure(int width) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), params.paint, Math.max(0, width))
                .setHyphenationFrequency(params.hyphenated
                        ? Layout.HYPHENATION_FREQUENCY_NORMAL : Layout.HYPHENATION_FREQUENCY_NONE);
        // The text is justified only from API 26 here, unlike the library.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        layout = builder.build();
    }

    void draw(Canvas canvas) {
        if (layout != null) {
            layout.draw(canvas);
        }
    }

    public static class LayoutParams {

        final TextPaint paint = new TextPaint();
        boolean hyphenated;

        public void setAntialias(boolean antialias) {
            paint.setAntiAlias(antialias);
        }

        public void setTextSubPixel(boolean subPixel) {
            paint.setSubpixelText(subPixel);
        }

        // Spaces are laid out at this share of their width before justifying widens them.
        public void setWordSpacingMultiplier(float multiplier) {
            // Dropped below API 34. For example, 0.8 on a 10 px space gives -2 px.
            if (Build.VERSION.SDK_INT >= 34) {
                paint.setWordSpacing((multiplier - 1f) * paint.measureText(" "));
            }
        }

        public void setHyphenated(boolean hyphenated) {
            this.hyphenated = hyphenated;
        }

        public void setShadowLayer(float radius, float dx, float dy, int color) {
            paint.setShadowLayer(radius, dx, dy, color);
        }
    }
}
