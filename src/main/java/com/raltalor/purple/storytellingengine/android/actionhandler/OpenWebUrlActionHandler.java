/*
 * Handles the openWebUrl element the same way the openFile handler handles its element, but
 * produces an STOpenWebUrlAction. URL, target, mode and four display flags come from attributes.
 * Applying the action to a widget merely logs an error when the URL is null or empty.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class OpenWebUrlActionHandler extends ActionHandler<STOpenWebUrlAction> {

    public OpenWebUrlActionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("openWebUrl");
    }

    @Override
    protected STOpenWebUrlAction createElement(Node node) {
        return new STOpenWebUrlAction();
    }

    @Override
    protected void applyAttribute(STOpenWebUrlAction action, String name, String value, STWidget context) {
        // Only these exact, case-sensitive names are mapped; target and mode are converted by the
        // nested Target and Mode parse methods of STOpenWebUrlAction.
        if ("URL".equals(name)) {
            action.setUrl(value);
        } else if ("target".equals(name)) {
            action.setTarget(STOpenWebUrlAction.Target.parse(value));
        } else if ("mode".equals(name)) {
            action.setMode(STOpenWebUrlAction.Mode.parse(value));
        } else if ("showNavigation".equals(name)) {
            action.setShowNavigation(parseBoolean(value));
        } else if ("showTitleBar".equals(name)) {
            // The showTitleBar attribute sets the toolbar flag; renaming either side must keep
            // this mapping.
            action.setShowToolbar(parseBoolean(value));
        } else if ("forceStatusBar".equals(name)) {
            action.setForceStatusBar(parseBoolean(value));
        } else if ("showAppLogo".equals(name)) {
            action.setShowAppLogo(parseBoolean(value));
        } else {
            super.applyAttribute(action, name, value, context);
        }
    }

    @Override
    protected void applyToWidget(STWidget widget, STOpenWebUrlAction action) {
        // TextUtils.isEmpty treats null and empty text alike, so both an absent and a blank URL
        // produce the error, which is logged rather than thrown.
        if (TextUtils.isEmpty(action.getUrl())) {
            log.log(StorytellingLog.LogMessage.builder(OpenWebUrlActionHandler.class.getSimpleName()).setLevel(StorytellingLog.LogMessage.LogLevel.ERROR).setFormattedText("openWebUrl action has no valid URL for widget %s", widget.getIdentifier()).build());
        }
    }
}
