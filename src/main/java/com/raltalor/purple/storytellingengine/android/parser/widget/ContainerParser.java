package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainer;

import org.w3c.dom.Node;

/**
 * Base of the parsers of widgets holding other widgets (scenes, popups): each child element that names a widget is
 * parsed by its parser and added to the container.
 */
public abstract class ContainerParser<W extends WidgetContainer> extends AttributeParser<W> {

    protected ContainerParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected void applyChild(W container, String nodeName, Node childNode, Widget parentWidget) {
        // Only a child whose handler is a widget parser becomes a child widget; other names, and
        // names with no handler, go to the base class.
        ElementHandler<?, ?> handler = registry.lookup(nodeName);
        if (handler instanceof AbstractWidgetParser) {
            STWidget child = (STWidget) ((AbstractWidgetParser<?>) handler).parse(childNode, container);
            // A null result is skipped, leaving the container as it was; the child gets its parent
            // before it is added.
            if (child != null) {
                child.setParent(container);
                container.addChild(child);
            }
        } else {
            super.applyChild(container, nodeName, childNode, parentWidget);
        }
    }
}
