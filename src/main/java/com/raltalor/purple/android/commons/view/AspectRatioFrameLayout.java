/*
 * Derives the height from the width it is given and a width-to-height ratio set in code. Until
 * both parts of the ratio are positive, it measures like a plain FrameLayout.
 */
package com.raltalor.purple.android.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width in the given aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private int aspectRatioWidth;
    private int aspectRatioHeight;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        aspectRatioWidth = width;
        aspectRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatioWidth > 0 && aspectRatioHeight > 0) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math: 1080 wide at 16:9 gives 1080 * 9 / 16 = 607, which is passed on as an
            // exact height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * aspectRatioHeight / aspectRatioWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
