/*
 * Creates a JumpToSceneAction from each jumpToScene element, copies its sceneID attribute onto the
 * action and hands every other attribute to the base ActionHandler. applyToWidget runs
 * checkSceneId, which logs an ERROR entry naming the owning widget's identifier when the scene id
 * is null or empty, without throwing.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.JumpToSceneAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class JumpToSceneHandler extends ActionHandler<JumpToSceneAction> {

    @Override
    protected void applyToWidget(STWidget widget, JumpToSceneAction child) {
        checkSceneId(widget, child);
    }

    @Override
    protected void applyAttribute(JumpToSceneAction child, String name, String value, STWidget widget) {
        applySceneAttribute(child, name, value, widget);
    }

    @Override
    protected JumpToSceneAction createElement(Node node) {
        return createWidget(node);
    }

    public JumpToSceneHandler(ParseContext context) {
        super(context);
    }

    protected void checkSceneId(STWidget widget, JumpToSceneAction child) {
        // A sceneID written as an empty string is stored as is by applySceneAttribute and is
        // reported here just like a missing one.
        if (TextUtils.isEmpty(child.getSceneId())) {
            log.log(StorytellingLog.LogMessage.builder(JumpToSceneHandler.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .setFormattedText("jumpToScene action has no valid sceneID for widget %s", widget.getIdentifier())
                    .build());
        }
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("jumpToScene");
    }

    protected JumpToSceneAction createWidget(Node node) {
        return new JumpToSceneAction();
    }

    protected void applySceneAttribute(JumpToSceneAction child, String name, String value, STWidget widget) {
        // Unlike the next and previous scene handlers, this one reads no loop attribute, so loop
        // is passed on to the base handler.
        if ("sceneID".equals(name)) {
            child.setSceneId(value);
        } else {
            super.applyAttribute(child, name, value, widget);
        }
    }
}
