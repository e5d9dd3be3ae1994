/*
 * Turns a DOM element named 'custom' into an STWidget by using its type-identifier attribute to
 * choose a CustomWidgetHandler. The handler first creates the widget and is then handed each
 * element child of every custom-configuration child, in document order. Each failure case (wrong
 * element name, missing attribute, unknown type) returns null, and only the wrong name is logged.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomWidgetParser {

    private static final Logger logger = LoggerFactory.getLogger(CustomWidgetParser.class);

    public interface CustomWidgetHandler {

        STWidget createWidget();

        void configureWidget(STWidget widget, Node configNode);

    }

    /**
     * Keyed by the exact, case-sensitive value of a node's type-identifier attribute.
     */
    private final Map<String, CustomWidgetHandler> handlers = new HashMap<>();

    public STWidget parseWidget(Node node) {
        final String nodeName = node.getNodeName();
        // Any other element name is rejected, with a warning.
        if (!"custom".equals(nodeName)) {
            logger.warn("Cannot handle elements other than 'custom': {}", nodeName);
            return null;
        }

        // require a type-identifier attribute
        Node typeIdentifierAttribute = node.getAttributes().getNamedItem("type-identifier");
        // A missing attribute returns null without a log entry.
        if (typeIdentifierAttribute != null) {
            final CustomWidgetHandler handler = this.handlers.get(typeIdentifierAttribute.getNodeValue());
            // An unknown type identifier also returns null silently.
            if (handler != null) {
                STWidget customWidget = handler.createWidget();
                // If the handler creates no widget, configuration is skipped and null is returned
                // at the end of this branch.
                if (customWidget != null) {
                    final NodeList childNodes = node.getChildNodes();
                    final int childNodeCount = childNodes.getLength();
                    for (int i = 0; i < childNodeCount; ++i) {
                        final Node configNode = childNodes.item(i);
                        // Only direct children named custom-configuration count; several such
                        // blocks are all applied, in order.
                        if ("custom-configuration".equals(configNode.getNodeName())) {
                            final NodeList configChildNodes = configNode.getChildNodes();
                            final int configChildNodeCount = configChildNodes.getLength();
                            for (int n = 0; n < configChildNodeCount; ++n) {
                                final Node configChildNode = configChildNodes.item(n);
                                // Text and comment nodes are skipped, so each configureWidget call
                                // gets exactly one element.
                                if (configChildNode.getNodeType() == Node.ELEMENT_NODE) {
                                    handler.configureWidget(customWidget, configChildNode);
                                }
                            }
                        }
                    }
                }
                return customWidget;
            }
        }

        return null;
    }

}
