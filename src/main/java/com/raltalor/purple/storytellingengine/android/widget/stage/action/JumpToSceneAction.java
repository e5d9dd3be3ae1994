package com.raltalor.purple.storytellingengine.android.widget.stage.action;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

/**
 * {@code <jumpToScene sceneID>}: the stage holding the scene shows it.
 */
public class JumpToSceneAction extends WidgetAction {

    /**
     * No stage id is set on this action: only the scene is named.
     */
    private String sceneId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
