/*
 * Handles the parallaxTransition element, creating a ParallaxTransition whose only own attribute
 * is duration. The trigger attribute and all others go to the base stage-transition hook, and
 * applying the transition to the stage does nothing.
 */
package com.raltalor.purple.storytellingengine.android.transitionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.ParallaxTransition;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class ParallaxTransitionHandler extends StageTransitionHandler<ParallaxTransition> {

    public ParallaxTransitionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("parallaxTransition");
    }

    @Override
    protected ParallaxTransition createElement(Node node) {
        return new ParallaxTransition();
    }

    @Override
    protected void applyAttribute(ParallaxTransition transition, String name, String value, StageWidget stage) {
        if ("duration".equals(name)) {
            // Seconds become milliseconds, e.g. duration="1.25" yields 1250, and fractions below a
            // millisecond are truncated by the long cast.
            transition.setDuration(parseTime(value));
        } else {
            super.applyAttribute(transition, name, value, stage);
        }
    }

    @Override
    protected void applyToWidget(StageWidget stage, ParallaxTransition transition) {
        // nothing to do here
    }
}
