/*
 * Base for parsers whose models carry a nested displayData element. When a displayData child is
 * met, its attributes are copied onto the model, and its thumbnail children are parsed through the
 * registry and appended to the model's thumbnail list. Every other child goes to the superclass.
 * Unknown attributes and child elements inside displayData are only logged at debug level and do
 * not fail the parse.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.DisplayDataDto;
import com.raltalor.purple.android.kiosk.purple.model.network.ThumbnailDto;

import mu.KLogging;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class DisplayDataDtoParser<T extends DisplayDataDto> extends XmlNodeParser<T> {

    public static final Companion companion = new Companion();

    public DisplayDataDtoParser(XmlNodeParserRegistry xmlNodeParserRegistry) {
        super(xmlNodeParserRegistry);
    }

    @Override
    protected void processElementChildNode(T model, String nodeName, Node childNode) {
        // Attributes are applied before child nodes. The early return keeps displayData from also
        // reaching the superclass handler.
        if (nodeName.hashCode() == 1713851276 && nodeName.equals("displayData")) {
            this.processDisplayDataAttributes(childNode, model);
            this.processDisplayDataChildNodes(childNode, model);
            return;
        }
        super.processElementChildNode(model, nodeName, childNode);
    }

    private final void processDisplayDataAttributes(Node childNode, T model) {
        NamedNodeMap namedNodeMap = childNode.getAttributes();
        int i = 0;
        // getAttributes returns null for nodes that are not elements, and then nothing is copied.
        if (namedNodeMap == null) return;
        int length = namedNodeMap.getLength();
        while (i < length) {
            Node attribute = namedNodeMap.item(i);
            String attributeName = attribute.getNodeName();
            String attributeValue = attribute.getNodeValue();
            // A switch on a null String throws NullPointerException, so a null name is logged
            // directly instead.
            if (attributeName != null) {
                switch (attributeName) {
                    case "thumbnailURL": {
                        model.setThumbnailUrl(attributeValue);
                        break;
                    }
                    case "displayDescription": {
                        model.setDisplayDescription(attributeValue);
                        break;
                    }
                    case "displayName": {
                        model.setDisplayName(attributeValue);
                        break;
                    }
                    case "locale": {
                        model.setLocale(attributeValue);
                        break;
                    }
                    case "name": {
                        model.setName(attributeValue);
                        break;
                    }
                    default: {
                        // The message object is handed over unbuilt, and its text is produced only
                        // if the logger invokes it.
                        companion.getLogger().debug(new UnparsedAttributeMessage(attributeName, attributeValue, model));
                        break;
                    }
                }
            } else {
                companion.getLogger().debug(new UnparsedAttributeMessage(attributeName, attributeValue, model));
            }
            ++i;
        }
    }

    private final void processDisplayDataChildNodes(Node node, T model) {
        int i = 0;
        NodeList nodeList = node.getChildNodes();
        if (nodeList == null) return;
        int length = nodeList.getLength();
        while (i < length) {
            Node childNode = nodeList.item(i);
            // Type 1 is Node.ELEMENT_NODE, so text and comment nodes between elements are skipped
            // without any debug message.
            if (childNode.getNodeType() == 1) {
                String nodeName = childNode.getNodeName();
                if (nodeName != null && nodeName.hashCode() == 1330532588 && nodeName.equals("thumbnail")) {
                    // The parser is looked up by the child's own name, so the registry must hold
                    // one for thumbnail, and the cast assumes it yields a ThumbnailDto.
                    ThumbnailDto thumbnail = (ThumbnailDto) ((XmlNodeParser<ThumbnailDto>) getParserRegistry().getParser(nodeName)).parse(childNode);
                    // A null result is fatal here, unlike unknown children, which are only logged.
                    if (thumbnail == null) throw new IllegalStateException("Could not parse " + nodeName);
                    // Thumbnails are appended in document order, and a second displayData element
                    // adds to the same list rather than replacing it.
                    model.getThumbnails().add(thumbnail);
                } else {
                    companion.getLogger().debug(new UnparsedChildMessage(nodeName, model));
                }
            }
            ++i;
        }
    }

    public static final class Companion
    extends KLogging {
        private Companion() {
        }
    }

}
