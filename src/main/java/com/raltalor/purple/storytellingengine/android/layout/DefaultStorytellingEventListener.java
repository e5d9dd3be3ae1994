/*
 * Layout policy that sizes the stage to its render size and scales it uniformly so it fits
 * entirely inside the container, centred.
 */
package com.raltalor.purple.storytellingengine.android.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;

public class DefaultStorytellingEventListener implements StorytellingEventListener {
    @Override
    public int computeWidth(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight) {
        // Returns the render width in pixels rather than a LayoutParams constant; computeHeight
        // does the same for height.
        return renderWidth;
    }

    @Override
    public int computeHeight(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight) {
        return renderHeight;
    }

    @Override
    public float computeScale(Context context, int renderWidth, int renderHeight, int maxRenderWidth, int maxRenderHeight, int containerWidth, int containerHeight) {
        // Takes the smaller of the two axis ratios so nothing is cropped. A 768x1024 render in a
        // 1080x1920 container gives min(1.40625, 1.875) = 1.40625, which leaves vertical slack.
        // The max render size is ignored here.
        return Math.min(((float) containerWidth) / ((float) renderWidth), ((float) containerHeight) / ((float) renderHeight));
    }

    @Override
    public int getGravity(AbstractWidgetController<? extends Widget, ? extends View> abstractWidgetController) {
        return Gravity.CENTER;
    }

    @Override
    public void applyLayout(StageWidget widget) {
    }
}
