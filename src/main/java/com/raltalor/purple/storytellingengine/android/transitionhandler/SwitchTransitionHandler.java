/*
 * Handles the switchTransition element by creating a plain StageTransition with no attributes of
 * its own. Only the inherited trigger attribute is applied, and applying the transition to the
 * stage has no effect.
 */
package com.raltalor.purple.storytellingengine.android.transitionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.StageTransition;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class SwitchTransitionHandler extends StageTransitionHandler<StageTransition> {

    public SwitchTransitionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("switchTransition");
    }

    @Override
    protected StageTransition createElement(Node node) {
        // Unlike the other transition handlers, this one instantiates the base StageTransition
        // type itself, and no duration attribute is read.
        return new StageTransition();
    }

    @Override
    protected void applyToWidget(StageWidget stage, StageTransition transition) {
        // nothing to do here
    }
}
