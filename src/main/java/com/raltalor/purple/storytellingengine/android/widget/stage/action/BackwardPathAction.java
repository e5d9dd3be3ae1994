package com.raltalor.purple.storytellingengine.android.widget.stage.action;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

/**
 * {@code <jumpToPreviousScene stageID loop>}: the stage (or the given one) moves one scene on, wrapping around when it loops.
 */
public class BackwardPathAction extends WidgetAction {

    private boolean loop;

    /**
     * The stage id is kept as the action's widget id; no separate field holds it.
     */
    public void setStageId(String stageId) {
        widgetId = stageId;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * The loop attribute is read back under the name wrap.
     */
    public boolean getWrap() {
        return loop;
    }
}
