/*
 * Builds a TextMarker for a text frame from its name attribute and its event children. A marker's
 * event is built here directly, not as a Trigger from EventParser. The event's name attribute sets
 * its type, and each child element becomes an action through the registry. A marker without a name
 * is kept but logged as an error.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.text.STMarkerEvent;
import com.raltalor.purple.storytellingengine.android.widget.text.TextFrame;
import com.raltalor.purple.storytellingengine.android.widget.text.TextMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MarkerParser extends ElementHandler<TextMarker, TextFrame> {
    protected void applyAttribute(TextMarker element, String name, String value, TextFrame widget) {
        // Only the name attribute is read; others are ignored.
        if ("name".equals(name)) {
            element.setName(value);
        }
    }

    protected void applyChild(TextMarker element, String nodeName, Node node, TextFrame widget) {
        // Each event child builds a new STMarkerEvent and passes it to setEvent; other children
        // are ignored.
        if ("event".equals(nodeName)) {
            element.setEvent(parseEvent(node, widget));
        }
    }

    protected List<String> getElementNames() {
        return Collections.singletonList("marker");
    }

    protected TextMarker createElement(Node node) {
        return new TextMarker();
    }

    protected void applyToWidget(TextFrame widget, TextMarker element) {
        validateMarker(widget, element);
    }

    public MarkerParser(ParseContext context) {
        super(context);
    }

    protected void validateMarker(TextFrame widget, TextMarker marker) {
        // Only logs; the unnamed marker is still returned to the caller.
        if (TextUtils.isEmpty(marker.getName())) {
            this.log.log(StorytellingLog.LogMessage.builder(MarkerParser.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .setFormattedText("marker for widget %s has no valid name", widget.getIdentifier())
                    .build());
        }
    }

    /**
     * Does not use the registry's event handler. The type is set from the attributes first, and
     * then the action list is attached.
     */
    private STMarkerEvent parseEvent(Node node, TextFrame widget) {
        STMarkerEvent event = new STMarkerEvent();
        applyEventAttributes(event, node);
        event.setActions(parseActions(node.getChildNodes(), widget));
        return event;
    }

    private void applyEventAttributes(STMarkerEvent event, Node node) {
        NamedNodeMap attributes = node.getAttributes();
        int attributeSize = attributes.getLength();
        for (int i = 0; i < attributeSize; i++) {
            Node attribute = attributes.item(i);
            String name = attribute.getNodeName();
            String value = attribute.getNodeValue();
            // Only name sets the type, through MarkerEventType.fromValue; other attributes are
            // skipped.
            if ("name".equals(name)) {
                event.setType(STMarkerEvent.MarkerEventType.fromValue(value));
            }
        }
    }

    private List<WidgetAction> parseActions(NodeList children, TextFrame widget) {
        int length = children.getLength();
        // Presized to the full child count, text nodes included, so its capacity can exceed the
        // number of actions.
        List<WidgetAction> actions = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            Node child = children.item(i);
            // 1 is Node.ELEMENT_NODE. Unregistered names and null results are skipped, and actions
            // keep document order with the text frame as their parent.
            if (child.getNodeType() == 1) {
                ElementHandler handler = this.registry.lookup(child.getNodeName());
                if (handler != null) {
                    WidgetAction action = (WidgetAction) handler.parse(child, widget);
                    if (action != null) {
                        actions.add(action);
                    }
                }
            }
        }
        return actions;
    }
}
