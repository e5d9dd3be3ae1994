/*
 * Turns each jumpToPage element into a JumpToPageWidget. The pageID attribute becomes the page id,
 * and every other attribute is passed to the base ActionHandler. applyToWidget then runs
 * checkPageId, which writes an error naming the widget's identifier to the shared storytelling log
 * when the page id is null or empty.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.JumpToPageWidget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class JumpToPageHandler extends ActionHandler<JumpToPageWidget> {

    @Override
    protected void applyToWidget(STWidget widget, JumpToPageWidget child) {
        checkPageId(widget, child);
    }

    @Override
    protected void applyAttribute(JumpToPageWidget child, String name, String value, STWidget widget) {
        applyPageAttribute(child, name, value, widget);
    }

    @Override
    protected JumpToPageWidget createElement(Node node) {
        return createWidget(node);
    }

    public JumpToPageHandler(ParseContext context) {
        super(context);
    }

    protected void checkPageId(STWidget widget, JumpToPageWidget child) {
        // Only logs: nothing is thrown and the action object is left as it is, so the check does
        // not interrupt its caller.
        if (TextUtils.isEmpty(child.getPageId())) {
            log.log(StorytellingLog.LogMessage.builder(JumpToPageHandler.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .setFormattedText("jumpToPage action for widget %s has no valid pageId", widget.getIdentifier())
                    .build());
        }
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("jumpToPage");
    }

    protected JumpToPageWidget createWidget(Node node) {
        return new JumpToPageWidget();
    }

    protected void applyPageAttribute(JumpToPageWidget child, String name, String value, STWidget widget) {
        // The match is case-sensitive, so an attribute spelled pageId or PageID falls through to
        // the base handler and the page id stays empty.
        if ("pageID".equals(name)) {
            child.setPageId(value);
        } else {
            super.applyAttribute(child, name, value, widget);
        }
    }
}
