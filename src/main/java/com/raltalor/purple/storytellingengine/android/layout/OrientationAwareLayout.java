/*
 * Layout policy that fills the container and fits content with the min-ratio scale of
 * DefaultStorytellingEventListener. It picks which render size to use from the device orientation.
 */
package com.raltalor.purple.storytellingengine.android.layout;

import android.content.Context;
import android.view.ViewGroup;

public class OrientationAwareLayout extends DefaultStorytellingEventListener {
    @Override
    public int computeWidth(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int computeHeight(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public float computeScale(Context context, int renderWidth, int renderHeight, int maxRenderWidth, int maxRenderHeight, int containerWidth, int containerHeight) {
        // outside portrait the alternate render size is used
        if (context.getResources().getConfiguration().orientation != 1) {
            // Reassigning the parameters changes only the local copies; the caller's values are
            // untouched.
            renderWidth = maxRenderWidth;
            renderHeight = maxRenderHeight;
        }
        // Example: in landscape, a max render of 1024x768 in a 1920x1080 container gives
        // min(1.875, 1.40625) = 1.40625. In portrait, the ordinary render size feeds the same
        // formula.
        return Math.min(((float) containerWidth) / ((float) renderWidth), ((float) containerHeight) / ((float) renderHeight));
    }
}
