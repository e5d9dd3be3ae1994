/*
 * Hosts the root stage's view. On each measure pass it asks the configured event listener for the
 * stage's scale and gravity, then lets FrameLayout measure the children with them.
 */
package com.raltalor.purple.storytellingengine.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.layout.StorytellingEventListener;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;

/**
 * The engine's root view: it holds the root stage, scaled to fit by the config's {@link StorytellingEventListener}
 * (the page's fit strategy) and placed by its gravity.
 */
public class StorytellingView extends FrameLayout {

    private final StorytellingEngine engine;

    public StorytellingView(Context context, StorytellingEngine engine) {
        super(context);
        this.engine = engine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StageController stage = engine.getRootStage();
        if (stage != null && stage.getView() != null) {
            StageWidget widget = stage.getWidget();
            StorytellingEventListener layout = engine.getConfig().getEventListener();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // A scale is only computed once the stage has a positive size and the available width
            // is positive; the height may be zero, and the listener then receives zero.
            if (widget.getWidth() > 0 && widget.getHeight() > 0 && width > 0) {
                stage.setScale(layout.computeScale(getContext(), widget.getWidth(), widget.getHeight(),
                        widget.getContentsWidth(), widget.getContentsHeight(), width, height));
            }
            View stageView = stage.getView();
            LayoutParams params = (LayoutParams) stageView.getLayoutParams();
            // The cast relies on addView below, which gives every child FrameLayout layout params.
            params.gravity = layout.getGravity(stage);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // Params of any other kind are replaced by centred FrameLayout params that keep only their
        // width and height, so any margins they carried are dropped.
        super.addView(child, index, params instanceof LayoutParams ? params
                : new LayoutParams(params.width, params.height, Gravity.CENTER));
    }
}
