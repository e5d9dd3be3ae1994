/*
 * Handles the crossFadeTransition element, producing a CrossFadeTransition for a StageWidget. Its
 * duration and offset attributes are given in seconds and stored as milliseconds. Every other
 * attribute, including trigger, is passed to the shared stage-transition handling.
 */
package com.raltalor.purple.storytellingengine.android.transitionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.CrossFadeTransition;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class CrossFadeTransitionHandler extends StageTransitionHandler<CrossFadeTransition> {

    public CrossFadeTransitionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("crossFadeTransition");
    }

    @Override
    protected CrossFadeTransition createElement(Node node) {
        return new CrossFadeTransition();
    }

    @Override
    protected void applyAttribute(CrossFadeTransition transition, String name, String value, StageWidget stage) {
        if ("duration".equals(name)) {
            // For example, duration="0.75" becomes 750 and offset="2" becomes 2000 through
            // parseTime.
            transition.setDuration(parseTime(value));
        } else if ("offset".equals(name)) {
            transition.setOffset(parseTime(value));
        } else {
            super.applyAttribute(transition, name, value, stage);
        }
    }

    @Override
    protected void applyToWidget(StageWidget stage, CrossFadeTransition transition) {
        // nothing to do here
    }
}
