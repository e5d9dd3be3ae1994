/*
 * Provides the shared walk that turns one DOM element into a model object. parse accepts a node
 * only when its name is in the subclass's element list. It then creates an instance, applies each
 * attribute in map order, and visits each direct child element. Subclasses override the
 * per-attribute and per-child hooks, whose defaults only log the unhandled item at debug level.
 * The registry is only held here and exposed to subclasses.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import mu.KLogging;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XmlNodeParser<T> {

    public static final Companion companion = new Companion(null);
    private final XmlNodeParserRegistry parserRegistry;

    protected abstract T createInstance(Node node);

    protected abstract List<String> getElementNames();

    protected final XmlNodeParserRegistry getParserRegistry() {
        return this.parserRegistry;
    }

    protected void processElementAttribute(T model, String attributeName, String attributeValue) {
        companion.getLogger().debug(new UnparsedAttributeMessage(attributeName, attributeValue, model));
    }

    public XmlNodeParser(XmlNodeParserRegistry parserRegistry) {
        this.parserRegistry = parserRegistry;
    }

    public final T parse(Node node) {
        String nodeName = node.getNodeName();
        // Names must match getElementNames exactly, so a tag with a prefix or different casing is
        // rejected. A rejected node returns null after a warning, so callers must handle a null
        // result.
        if (getElementNames().contains(nodeName)) {
            T createInstance = createInstance(node);
            processElementAttributes(node, createInstance);
            processElementChildNodes(node, createInstance);
            return createInstance;
        }
        companion.getLogger().warn("Cannot parse node: unknown node type {}", nodeName);
        return null;
    }

    protected final void processElementAttributes(Node node, T model) {
        NamedNodeMap attributes = node.getAttributes();
        // getAttributes returns null for nodes that are not elements, so such nodes add no
        // attributes.
        if (attributes != null) {
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                Node item = attributes.item(i);
                String nodeName = item.getNodeName();
                String nodeValue = item.getNodeValue();
                processElementAttribute(model, nodeName, nodeValue);
            }
        }
    }

    protected final void processElementChildNodes(Node node, T model) {
        NodeList childNodes = node.getChildNodes();
        int length = childNodes.getLength();
        for (int i = 0; i < length; i++) {
            // Only direct children are visited. Text, comment and whitespace nodes are skipped,
            // and any deeper descent is left to the subclass hook.
            Node item = childNodes.item(i);
            // only element nodes are handed on
            if (item.getNodeType() == 1) {
                String nodeName = item.getNodeName();
                processElementChildNode(model, nodeName, item);
            }
        }
    }

    protected void processElementChildNode(T model, String nodeName, Node childNode) {
        companion.getLogger().debug(new UnparsedChildMessage(nodeName, model));
    }

    public static final class Companion extends KLogging {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
