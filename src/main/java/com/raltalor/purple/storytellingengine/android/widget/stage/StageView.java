package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.content.Context;
import android.widget.FrameLayout;

import com.raltalor.purple.storytellingengine.android.widget.WidgetLayoutParams;

/**
 * The view of a stage: its scene views lie on top of each other, filling it.
 */
public class StageView extends FrameLayout {

    /** The layout params of a scene view in its stage view. */
    public static class StageLayoutParams extends WidgetLayoutParams {

        /**
         * Width and height are passed straight through to WidgetLayoutParams.
         */
        public StageLayoutParams(int width, int height) {
            super(width, height, 0, 0);
        }
    }

    private final StageController controller;

    public StageView(Context context, StageController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The controller picks the size: size[0] is the width, size[1] the height. EXACTLY specs
        // make the children fill that size.
        int[] size = controller.measureLayout(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }
}
