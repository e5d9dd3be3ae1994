/*
 * Layout policy that stretches the stage to fill its container, scales content by width alone and
 * pins it to the top centre.
 */
package com.raltalor.purple.storytellingengine.android.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;

public class BaseLayout implements StorytellingEventListener {
    @Override
    public int computeWidth(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight) {
        // Both dimensions return MATCH_PARENT, so the render and container sizes passed in are
        // ignored here.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int computeHeight(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public float computeScale(Context context, int renderWidth, int renderHeight, int maxRenderWidth, int maxRenderHeight, int containerWidth, int containerHeight) {
        // Width-only fit: a 720-wide render in a 1080-wide container gives 1.5, so taller content
        // can run past the bottom. A zero renderWidth gives Infinity or NaN from float division
        // rather than an exception.
        return ((float) containerWidth) / ((float) renderWidth);
    }

    @Override
    public int getGravity(AbstractWidgetController<? extends Widget, ? extends View> abstractWidgetController) {
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void applyLayout(StageWidget widget) {
    }
}
