/*
 * Builds a ForwardPathAction for each jumpToNextScene element. The stageID and loop attributes are
 * copied onto the action, with loop parsed as a boolean, and any other attribute goes to the base
 * ActionHandler. The checkStage step run from applyToWidget has an empty body, so a missing
 * stageID is not reported.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.ForwardPathAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class JumpToNextSceneHandler extends ActionHandler<ForwardPathAction> {

    @Override
    protected void applyToWidget(STWidget widget, ForwardPathAction child) {
        checkStage(widget, child);
    }

    @Override
    protected void applyAttribute(ForwardPathAction child, String name, String value, STWidget widget) {
        applyStageAttribute(child, name, value, widget);
    }

    @Override
    protected ForwardPathAction createElement(Node node) {
        return createWidget(node);
    }

    public JumpToNextSceneHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("jumpToNextScene");
    }

    protected ForwardPathAction createWidget(Node node) {
        return new ForwardPathAction();
    }

    /**
     * Mirrors JumpToPreviousSceneHandler, which reads the same two attributes onto a
     * BackwardPathAction.
     */
    protected void applyStageAttribute(ForwardPathAction child, String name, String value, STWidget widget) {
        if ("stageID".equals(name)) {
            child.setStageId(value);
        } else if ("loop".equals(name)) {
            // parseBoolean is inherited, so how text other than a plain true or false is read
            // depends on the base handler.
            child.setLoop(parseBoolean(value));
        } else {
            super.applyAttribute(child, name, value, widget);
        }
    }

    protected void checkStage(STWidget widget, ForwardPathAction child) {
    }
}
