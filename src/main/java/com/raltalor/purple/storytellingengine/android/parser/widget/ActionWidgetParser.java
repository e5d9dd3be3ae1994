/*
 * Extends attribute parsing for widgets that carry actions. The activate and deactivate children
 * each become an ordered list of WidgetAction objects, one per element child, built by the handler
 * the registry holds for that child's tag name. Any other child name falls through to the parent
 * class.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.WidgetWithActions;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ActionWidgetParser<W extends WidgetWithActions> extends AttributeParser<W> {

    protected ActionWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected void applyChild(W widget, String name, Node childNode, Widget parentWidget) {
        if ("activate".equals(name)) {
            // An activate or deactivate element with no element children yields an empty list, and
            // that list is still set.
            List<WidgetAction> actions = parseActions(childNode.getChildNodes(), widget);
            widget.setActivateActions(actions);
        } else if ("deactivate".equals(name)) {
            List<WidgetAction> actions = parseActions(childNode.getChildNodes(), widget);
            widget.setDeactivateActions(actions);
        } else {
            super.applyChild(widget, name, childNode, parentWidget);
        }
    }

    private List<WidgetAction> parseActions(NodeList nodes, W widget) {
        int nodeCount = nodes.getLength();
        // getLength also counts text and comment nodes, so this capacity is an upper bound; those
        // nodes are skipped below.
        List<WidgetAction> actions = new ArrayList<>(nodeCount);
        for (int i = 0; i < nodeCount; i++) {
            Node e = nodes.item(i);
            if (e.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = e.getNodeName();
                @SuppressWarnings("unchecked")
                ElementHandler<? extends WidgetAction, Widget> parser = (ElementHandler<? extends WidgetAction, Widget>) registry.lookup(nodeName);
                // Each action is parsed with the owning widget as its parent, and null results are
                // left out. The list therefore keeps document order, minus any rejected actions.
                WidgetAction widgetAction = parser.parse(e, widget);
                if (widgetAction != null) {
                    actions.add(widgetAction);
                }
            }
        }
        return actions;
    }
}
