/*
 * Base for XML element handlers. parse checks the node name and builds an element, then feeds it
 * each attribute and each child element through subclass hooks. Last, the subclass attaches or
 * validates the element against the parent. Shared helpers convert attribute strings to numbers
 * and booleans.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ElementHandler<W extends StorytellingComponent, P> {
    private static final Logger logger = LoggerFactory.getLogger(ElementHandler.class);
    protected final ParseContext context;
    protected final StorytellingLog log;
    protected final WidgetRegistry registry;
    protected final boolean verbose;

    /**
     * parse calls these hooks in this order after createElement: applyAttribute for each
     * attribute, applyChild for each child element, then applyToWidget once.
     */
    protected abstract void applyAttribute(W element, String name, String value, P parent);

    protected abstract void applyChild(W element, String name, Node node, P parent);

    protected abstract void applyToWidget(P parent, W element);

    protected abstract W createElement(Node node);

    protected abstract List<String> getElementNames();

    /**
     * Reads the registry, log and debug flag from the context once, so the context, its
     * storytelling engine and its config must already be set up.
     */
    protected ElementHandler(ParseContext context) {
        this.context = context;
        this.registry = context.getRegistry();
        this.log = context.getStorytelling().getLog();
        this.verbose = this.context.getStorytelling().getConfig().isDebugMode();
    }

    /**
     * Logs a warning and returns null for any name not in getElementNames; callers in this package
     * check for null before using the result.
     */
    public W parse(Node node, P parent) {
        String name = node.getNodeName();
        if (!getElementNames().contains(name)) {
            logger.warn("Cannot parse node: unknown node type {}", name);
            return null;
        }
        W element = createElement(node);
        applyAttributes(node, element, parent);
        applyChildren(node, element, parent);
        applyToWidget(parent, element);
        return element;
    }

    protected void applyAttributes(Node node, W element, P parent) {
        NamedNodeMap attributes = node.getAttributes();
        // getAttributes is null for non-element nodes, and then no attribute hook runs.
        if (attributes != null) {
            int attributeSize = attributes.getLength();
            for (int i = 0; i < attributeSize; i++) {
                Node attribute = attributes.item(i);
                applyAttribute(element, attribute.getNodeName(), attribute.getNodeValue(), parent);
            }
        }
    }

    protected void applyChildren(Node node, W element, P parent) {
        NodeList children = node.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node child = children.item(i);
            // Text, comment and other non-element children, including whitespace between tags, are
            // skipped.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                applyChild(element, child.getNodeName(), child, parent);
            }
        }
    }

    /**
     * Goes through float and truncates toward zero, so "12.7" gives 12 and "-3.9" gives -3.
     * Malformed text throws NumberFormatException.
     */
    protected static int parseInt(String value) {
        return (int) parseFloat(value);
    }

    protected static float parseFloat(String value) {
        return Float.parseFloat(value);
    }

    protected static double parseDouble(String value) {
        return Double.parseDouble(value);
    }

    /**
     * Never throws: only a case-insensitive "true" gives true, and anything else, null included,
     * gives false.
     */
    protected static boolean parseBoolean(String value) {
        return Boolean.parseBoolean(value);
    }
}
