/*
 * Builds an OpenActionWidget from each open element. URL is stored as given, openExternally and
 * immersiveMode are parsed into booleans, and other attributes fall through to the base
 * ActionHandler. applyToWidget then calls checkUrl, which logs an ERROR naming the widget when the
 * URL is null or empty.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.OpenActionWidget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class OpenActionHandler extends ActionHandler<OpenActionWidget> {

    @Override
    protected void applyToWidget(STWidget widget, OpenActionWidget child) {
        checkUrl(widget, child);
    }

    @Override
    protected void applyAttribute(OpenActionWidget child, String name, String value, STWidget widget) {
        applyOpenAttribute(child, name, value, widget);
    }

    @Override
    protected OpenActionWidget createElement(Node node) {
        return createWidget(node);
    }

    public OpenActionHandler(ParseContext context) {
        super(context);
    }

    protected void checkUrl(STWidget widget, OpenActionWidget child) {
        // Only presence is checked: any non-empty string passes, with no test of its form or
        // scheme.
        if (TextUtils.isEmpty(child.getUrl())) {
            log.log(StorytellingLog.LogMessage.builder(OpenActionHandler.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .setFormattedText("open action has no valid URL for widget %s", widget.getIdentifier())
                    .build());
        }
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("open");
    }

    protected OpenActionWidget createWidget(Node node) {
        return new OpenActionWidget();
    }

    protected void applyOpenAttribute(OpenActionWidget child, String name, String value, STWidget widget) {
        // The attribute name is the upper-case "URL", so "url" would not match and would go to the
        // base handler.
        if ("URL".equals(name)) {
            child.setUrl(value);
        } else if ("openExternally".equals(name)) {
            // The two flags are independent, and an element that omits one leaves that setter
            // uncalled.
            child.setOpenExternally(parseBoolean(value));
        } else if ("immersiveMode".equals(name)) {
            child.setImmersiveMode(parseBoolean(value));
        } else {
            super.applyAttribute(child, name, value, widget);
        }
    }
}
