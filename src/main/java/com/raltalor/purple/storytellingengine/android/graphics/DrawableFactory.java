/*
 * Builds, from one widget style, the shadow layer drawable and the border layer drawable that a
 * widget uses, returned as a pair. The per-part factories may return null, as
 * BorderDrawable.create does when the border width is not positive. filterNull removes such nulls
 * before the drawables become LayerDrawable layers.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.drawable.Drawable;

import androidx.core.util.Pair;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.ArrayList;
import java.util.List;

public final class DrawableFactory {

    private DrawableFactory() {
    }

    /**
     * The shadow and the rounded mask end up in one layer drawable and the border in the other, so
     * callers can place them separately.
     */
    public static Pair<ShadowLayerDrawable, BorderLayerDrawable> createPair(final StorytellingEngine appComponent, final WidgetStyle widgetStyle) {
        final ShadowDrawable shadowDrawable = ShadowDrawable.create(appComponent, widgetStyle);
        final RoundRectMaskDrawable maskDrawable = RoundRectMaskDrawable.create(appComponent, widgetStyle);
        final BorderDrawable borderDrawable = BorderDrawable.create(appComponent, widgetStyle);
        return Pair.create(new ShadowLayerDrawable(shadowDrawable, maskDrawable), new BorderLayerDrawable(borderDrawable));
    }

    /**
     * Keeps the input order and drops nulls; for example, (a, null, b) gives [a, b], and all nulls
     * give an empty array.
     */
    static Drawable[] filterNull(final Drawable... drawables) {
        final List<Drawable> drawablesList = new ArrayList<>(drawables.length);
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawablesList.add(drawable);
            }
        }
        return drawablesList.toArray(new Drawable[drawablesList.size()]);
    }

}
