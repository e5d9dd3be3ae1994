/*
 * Handles the scriptAction element: a fresh ScriptAction gets its JavaScript function name from
 * the jsFunction attribute, and applying it to a widget checks only that this name is present. A
 * missing or empty name is logged as an error with the widget identifier. No exception is raised
 * and the widget is not modified here.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.ScriptAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class ScriptActionHandler extends ActionHandler<ScriptAction> {

    public ScriptActionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("scriptAction");
    }

    @Override
    protected ScriptAction createElement(Node node) {
        return new ScriptAction();
    }

    @Override
    protected void applyAttribute(ScriptAction action, String name, String value, STWidget context) {
        // Only jsFunction is read; every other attribute goes to the base hook and is discarded.
        if ("jsFunction".equals(name)) {
            action.setJsFunction(value);
        } else {
            super.applyAttribute(action, name, value, context);
        }
    }

    @Override
    protected void applyToWidget(STWidget widget, ScriptAction action) {
        if (TextUtils.isEmpty(action.getJsFunction())) {
            log.log(StorytellingLog.LogMessage.builder(ScriptActionHandler.class.getSimpleName()).setLevel(StorytellingLog.LogMessage.LogLevel.ERROR).setFormattedText("scriptAction has no valid jsFunction for widget %s", widget.getIdentifier()).build());
        }
    }
}
