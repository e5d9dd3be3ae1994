/*
 * Turns an event element into a Trigger named by its type attribute. It collects an action from
 * each child element whose name the registry knows, and logs an error for any event without a
 * type.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.widget.Trigger;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class EventParser extends ElementHandler<Trigger, Widget> {

    /**
     * Attributes other than type are ignored.
     */
    protected void applyAttribute(Trigger element, String name, String value, Widget widget) {
        if ("type".equals(name)) {
            element.setName(value);
        }
    }

    protected void applyChild(Trigger element, String nodeName, Node node, Widget widget) {
        // Each child is dispatched by its own element name, and the widget, not the trigger, is
        // passed as the action's parent. Unregistered names and null results are dropped. A
        // registered handler that produces something other than a WidgetAction causes a
        // ClassCastException.
        ElementHandler handler = this.registry.lookup(node.getNodeName());
        if (handler != null) {
            WidgetAction childElement = (WidgetAction) handler.parse(node, widget);
            if (childElement != null) {
                element.addAction(childElement);
            }
        }
    }

    protected List<String> getElementNames() {
        return Collections.singletonList("event");
    }

    protected Trigger createElement(Node node) {
        return new Trigger();
    }

    /**
     * Attaches nothing to the widget; the caller gets the trigger from parse.
     */
    protected void applyToWidget(Widget widget, Trigger element) {
        validateEvent(widget, element);
    }

    public EventParser(ParseContext context) {
        super(context);
    }

    protected void validateEvent(Widget widget, Trigger trigger) {
        // Only logs; the trigger is still returned when its name is null or empty.
        if (TextUtils.isEmpty(trigger.getName())) {
            this.log.log(StorytellingLog.LogMessage.builder(EventParser.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .setFormattedText("event node for widget %s has no type", widget.getIdentifier())
                    .build());
        }
    }
}
