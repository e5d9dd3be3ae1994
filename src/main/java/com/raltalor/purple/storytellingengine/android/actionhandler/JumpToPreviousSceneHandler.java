/*
 * Builds a BackwardPathAction for each jumpToPreviousScene element, the backward twin of
 * JumpToNextSceneHandler. stageID and loop are read onto the action, with loop parsed by the
 * inherited parseBoolean, and other attributes go to the base ActionHandler. applyToWidget calls
 * checkStage, which is empty, so no attribute is required.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.BackwardPathAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class JumpToPreviousSceneHandler extends ActionHandler<BackwardPathAction> {

    @Override
    protected void applyToWidget(STWidget widget, BackwardPathAction child) {
        checkStage(widget, child);
    }

    @Override
    protected void applyAttribute(BackwardPathAction child, String name, String value, STWidget widget) {
        applyStageAttribute(child, name, value, widget);
    }

    @Override
    protected BackwardPathAction createElement(Node node) {
        return createWidget(node);
    }

    public JumpToPreviousSceneHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("jumpToPreviousScene");
    }

    protected BackwardPathAction createWidget(Node node) {
        return new BackwardPathAction();
    }

    /**
     * Attribute names are compared case-sensitively, and a name matching neither stageID nor loop
     * is handed to super.applyAttribute rather than dropped.
     */
    protected void applyStageAttribute(BackwardPathAction child, String name, String value, STWidget widget) {
        if ("stageID".equals(name)) {
            child.setStageId(value);
        } else if ("loop".equals(name)) {
            child.setLoop(parseBoolean(value));
        } else {
            super.applyAttribute(child, name, value, widget);
        }
    }

    /**
     * A protected no-op hook that a subclass may override to validate stageID.
     */
    protected void checkStage(STWidget widget, BackwardPathAction child) {
    }
}
