/*
 * Handles the openFile element, building an STOpenFileAction from its attributes. The URL is kept
 * as a string, target and mode are parsed through the action's own nested types, and four boolean
 * display flags are read with the inherited parseBoolean. Applying the action to a widget only
 * validates it, logging an error with the widget's identifier when no URL was given.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class OpenFileActionHandler extends ActionHandler<STOpenFileAction> {

    public OpenFileActionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("openFile");
    }

    @Override
    protected STOpenFileAction createElement(Node node) {
        return new STOpenFileAction();
    }

    @Override
    protected void applyAttribute(STOpenFileAction action, String name, String value, STWidget context) {
        if ("URL".equals(name)) {
            action.setUrl(value);
        } else if ("target".equals(name)) {
            action.setTarget(STOpenFileAction.Target.parse(value));
        } else if ("mode".equals(name)) {
            action.setMode(STOpenFileAction.Mode.parse(value));
        } else if ("showNavigation".equals(name)) {
            action.setShowNavigation(parseBoolean(value));
        } else if ("showTitleBar".equals(name)) {
            action.setShowToolbar(parseBoolean(value));
        } else if ("forceStatusBar".equals(name)) {
            action.setForceStatusBar(parseBoolean(value));
        } else if ("showAppLogo".equals(name)) {
            action.setShowAppLogo(parseBoolean(value));
        } else {
            // Any other name, including a misspelled one, reaches the base hook, which ignores it.
            super.applyAttribute(action, name, value, context);
        }
    }

    @Override
    protected void applyToWidget(STWidget widget, STOpenFileAction action) {
        if (TextUtils.isEmpty(action.getUrl())) {
            log.log(StorytellingLog.LogMessage.builder(OpenFileActionHandler.class.getSimpleName()).setLevel(StorytellingLog.LogMessage.LogLevel.ERROR).setFormattedText("openFile action has no valid URL for widget %s", widget.getIdentifier()).build());
        }
    }
}
