/*
 * Handles the fadeThroughColorTransition element. Fade-in and fade-out times are read in seconds
 * and kept as milliseconds, and the color attribute is stored as raw text without parsing. Any
 * other attribute, trigger included, goes to the base stage-transition hook. Nothing is checked or
 * changed when the transition is applied to the stage.
 */
package com.raltalor.purple.storytellingengine.android.transitionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.FadeThroughColorTransition;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class FadeThroughColorTransitionHandler extends StageTransitionHandler<FadeThroughColorTransition> {

    public FadeThroughColorTransitionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("fadeThroughColorTransition");
    }

    @Override
    protected FadeThroughColorTransition createElement(Node node) {
        return new FadeThroughColorTransition();
    }

    @Override
    protected void applyAttribute(FadeThroughColorTransition transition, String name, String value, StageWidget stage) {
        if ("fadeInTime".equals(name)) {
            transition.setFadeInTime(parseTime(value));
        } else if ("fadeOutTime".equals(name)) {
            transition.setFadeOutTime(parseTime(value));
        } else if ("color".equals(name)) {
            // The color text is stored unchecked, so an empty or malformed value passes this
            // handler without any log.
            transition.setColor(value);
        } else {
            super.applyAttribute(transition, name, value, stage);
        }
    }

    @Override
    protected void applyToWidget(StageWidget stage, FadeThroughColorTransition transition) {
        // nothing to do here
    }
}
