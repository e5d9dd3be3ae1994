/*
 * Scroll and zoom container for a stage. It is inflated from a layout and receives the engine and
 * the stage controller through setters after construction.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.content.Context;
import android.util.AttributeSet;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.view.ZoomablePagingScrollView;

/**
 * The scroll container of a scrolling or zoomable stage ({@code R.layout.zoomable_root_stage_container}).
 */
public class StageZoomablePagingScrollView extends ZoomablePagingScrollView {

    /**
     * Both stay null until their setters run, because the layout-inflation constructor only gets a
     * context and attributes.
     */
    private StorytellingEngine engine;

    private StageController stageController;

    public StageZoomablePagingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEngine(StorytellingEngine engine) {
        this.engine = engine;
    }

    public void setStageController(StageController stageController) {
        this.stageController = stageController;
    }
}
