/*
 * Controls the rectangle widget: it builds a RectangleView bound to itself and joins the
 * tap-handling widget lifecycle without doing work of its own. Content loading completes at once,
 * and the preload, ready, play, stop and unload hooks are all empty.
 */
package com.raltalor.purple.storytellingengine.android.widget.rectangle;

import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.TapWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;

public class RectangleController extends TapWidgetController<RectangleModel, View> {

    public RectangleController(
        StorytellingEngine environment,
        RectangleModel widget,
        AbstractWidgetController<? extends Widget, ? extends View> parent
    ) {
        super(environment, widget, parent);
    }

    @Override
    protected View inflateView(ViewGroup parent) {
        return createRectangleView(parent);
    }

    /**
     * Uses the engine's context and ignores the parent argument; the view keeps a reference to
     * this controller for measuring, swipe checks and model lookup. Subclasses can override it to
     * supply a RectangleView subclass.
     */
    protected RectangleView createRectangleView(ViewGroup parent) {
        return new RectangleView(environment.getEnvironment().getContext(), this);
    }

    @Override
    protected void onPreload() {

    }

    @Override
    protected void loadContent(StorytellingBundle bundle, AbstractWidgetController.LoadCallback loadCallback) {
        // A rectangle has nothing to fetch, so the callback is invoked synchronously and the load
        // step finishes before this method returns.
        loadCallback.onLoaded();
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onStartPlaying() {

    }

    @Override
    protected void onStopPlaying() {

    }

    @Override
    protected void onUnload() {

    }
}
