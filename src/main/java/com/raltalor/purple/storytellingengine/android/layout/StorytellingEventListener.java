/*
 * Contract for layout policies: implementations size the stage, compute its content scale, choose
 * gravity for widget controllers and may adjust a stage widget directly.
 */
package com.raltalor.purple.storytellingengine.android.layout;

import android.content.Context;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;

public interface StorytellingEventListener {
    void applyLayout(StageWidget stageWidget);

    /**
     * BaseLayout and DefaultStorytellingEventListener read only renderWidth and renderHeight.
     * OrientationAwareLayout switches to the max pair outside portrait, and WrapContentLayout
     * ignores all of these inputs.
     */
    float computeScale(Context context, int renderWidth, int renderHeight, int maxRenderWidth, int maxRenderHeight, int containerWidth, int containerHeight);

    /**
     * May return a pixel size or a ViewGroup.LayoutParams constant such as MATCH_PARENT.
     */
    int computeHeight(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight);

    int computeWidth(Context context, int renderWidth, int renderHeight, int containerWidth, int containerHeight);

    int getGravity(AbstractWidgetController<? extends Widget, ? extends View> abstractWidgetController);
}
