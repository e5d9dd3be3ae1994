/*
 * Layout policy that keeps BaseLayout's width-based scale and top-centre gravity. When it is
 * applied, it puts the stage into match-parent mode at unit scale.
 */
package com.raltalor.purple.storytellingengine.android.layout;

import android.content.Context;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;

public class MatchParentLayout extends BaseLayout {
    @Override
    public int computeWidth(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int computeHeight(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void applyLayout(StageWidget widget) {
        // Runs the inherited hook first so that the settings below override anything it sets.
        super.applyLayout(widget);
        widget.setLayoutMode(LayoutMode.MATCH_PARENT);
        // Clears the scrolling options, turns off clipping and resets the view scale to 1 on both
        // axes, undoing any earlier scaling of the widget.
        widget.setScrollingOptions(null);
        widget.setClipToBounds(false);
        widget.setScaleX(1.0f);
        widget.setScaleY(1.0f);
    }
}
