/*
 * Adds tapping to its controllers: after the superclass applies the layout, the view gets a click
 * listener that runs each activate action, in list order, through executeAction.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

/**
 * A controller whose view runs the widget's {@code <activate>} actions when tapped.
 */
public abstract class TapWidgetController<W extends Widget, V extends View> extends AbstractWidgetController<W, V> {

    protected TapWidgetController(StorytellingEngine environment, W widget,
            AbstractWidgetController<? extends Widget, ? extends View> parentController) {
        super(environment, widget, parentController);
    }

    @Override
    protected void applyLayout(View view, ViewGroup container) {
        super.applyLayout(view, container);
        attachTapListener(view);
    }

    protected void attachTapListener(View view) {
        // Only widgets with actions and at least one activate action get a listener, and
        // setOnClickListener also makes the view clickable; other views are left untouched.
        if (widget instanceof WidgetWithActions && !((WidgetWithActions) widget).getActivateActions().isEmpty()) {
            view.setOnClickListener(this::runTapActions);
        }
    }

    protected void runTapActions(View view) {
        for (WidgetAction action : ((WidgetWithActions) widget).getActivateActions()) {
            executeAction(action);
        }
    }
}
