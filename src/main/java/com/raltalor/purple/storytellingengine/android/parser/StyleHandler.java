/*
 * Fills a WidgetStyle from a style element. Attributes set colors as raw strings and set border
 * and padding sizes through the inherited parseInt. A nested shadow element sets the shadow fields
 * from its own attributes, and any other attribute or child node is ignored. finishStyle, called
 * from applyToWidget, has an empty body, so that step does no further work.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StyleHandler extends ElementHandler<WidgetStyle, StorytellingComponent> {

    private static final Logger logger = LoggerFactory.getLogger(StyleHandler.class);

    @Override
    protected void applyToWidget(StorytellingComponent widget, WidgetStyle child) {
        finishStyle(widget, child);
    }

    @Override
    protected void applyAttribute(WidgetStyle child, String name, String value, StorytellingComponent widget) {
        applyStyleValue(child, name, value, widget);
    }

    @Override
    protected void applyChild(WidgetStyle child, String nodeName, Node node, StorytellingComponent widget) {
        applyStyleNode(child, nodeName, node, widget);
    }

    @Override
    protected WidgetStyle createElement(Node node) {
        return createWidget(node);
    }

    public StyleHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("style");
    }

    protected WidgetStyle createWidget(Node node) {
        return new WidgetStyle();
    }

    protected void applyStyleValue(WidgetStyle style, String name, String value, StorytellingComponent widget) {
        // Colors are kept as the attribute text, with no parsing or check in this handler.
        if ("backgroundColor".equals(name)) {
            style.setBackgroundColor(value);
        } else if ("borderColor".equals(name)) {
            style.setBorderColor(value);
        } else if ("borderRadius".equals(name)) {
            // Border and padding sizes go through parseInt, while the shadow values below go
            // through parseFloat, so the two groups follow different number rules.
            style.setBorderRadius(parseInt(value));
        } else if ("borderWidth".equals(name)) {
            style.setBorderWidth(parseInt(value));
        } else if ("paddingTop".equals(name)) {
            style.setPaddingTop(parseInt(value));
        } else if ("paddingRight".equals(name)) {
            style.setPaddingRight(parseInt(value));
        } else if ("paddingBottom".equals(name)) {
            style.setPaddingBottom(parseInt(value));
        } else if ("paddingLeft".equals(name)) {
            style.setPaddingLeft(parseInt(value));
        }
    }

    /**
     * Only a child named exactly shadow is handled; the match is case-sensitive and other children
     * are skipped.
     */
    protected void applyStyleNode(WidgetStyle style, String nodeName, Node node, StorytellingComponent widget) {
        if ("shadow".equals(nodeName)) {
            applyShadow(style, node);
        }
    }

    private void applyShadow(WidgetStyle style, Node node) {
        final NamedNodeMap attributes = node.getAttributes();
        // Walks every attribute of the shadow node by index, reading the length once; an attribute
        // not named below is ignored.
        for (int i = 0, len = attributes.getLength(); i < len; i++) {
            Node item = attributes.item(i);
            String name = item.getNodeName();
            String value = item.getNodeValue();
            if ("shadowEnabled".equals(name)) {
                // Shadow offsets, opacity and radius are floats, while shadowEnabled is a boolean
                // and shadowColor stays a string.
                style.setShadowEnabled(parseBoolean(value));
            } else if ("shadowColor".equals(name)) {
                style.setShadowColor(value);
            } else if ("shadowOffsetX".equals(name)) {
                style.setShadowOffsetX(parseFloat(value));
            } else if ("shadowOffsetY".equals(name)) {
                style.setShadowOffsetY(parseFloat(value));
            } else if ("shadowOpacity".equals(name)) {
                style.setShadowOpacity(parseFloat(value));
            } else if ("shadowRadius".equals(name)) {
                style.setShadowRadius(parseFloat(value));
            }
        }
    }

    /**
     * Protected hook with an empty body that a subclass may override to use the style together
     * with its component.
     */
    protected void finishStyle(StorytellingComponent widget, WidgetStyle style) {
    }
}
