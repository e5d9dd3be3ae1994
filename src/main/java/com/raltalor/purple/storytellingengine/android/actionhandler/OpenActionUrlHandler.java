/*
 * Handles the openActionUrl element by creating an empty ActionUrlAction and storing the URL
 * attribute on it. When the action is applied to a widget, the handler only checks that a URL was
 * set and logs an error naming the widget if it was not. It neither changes the widget nor
 * attaches the action to it here.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionUrlAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class OpenActionUrlHandler extends ActionHandler<ActionUrlAction> {

    public OpenActionUrlHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("openActionUrl");
    }

    @Override
    protected ActionUrlAction createElement(Node node) {
        return new ActionUrlAction();
    }

    @Override
    protected void applyAttribute(ActionUrlAction action, String name, String value, STWidget context) {
        // The match is case-sensitive, so an attribute named url or Url falls through to the base
        // hook and is ignored.
        if ("URL".equals(name)) {
            action.setUrl(value);
        } else {
            super.applyAttribute(action, name, value, context);
        }
    }

    @Override
    protected void applyToWidget(STWidget widget, ActionUrlAction action) {
        // TextUtils.isEmpty covers both a missing URL attribute (null) and an empty one such as
        // URL=""; the check only logs and does not throw.
        if (TextUtils.isEmpty(action.getUrl())) {
            log.log(StorytellingLog.LogMessage.builder(OpenActionUrlHandler.class.getSimpleName()).setLevel(StorytellingLog.LogMessage.LogLevel.ERROR).setFormattedText("openActionUrl action has no valid URL for widget %s", widget.getIdentifier()).build());
        }
    }
}
