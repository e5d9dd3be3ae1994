/*
 * Shared base for purchasable-item parsers. It reads a "product" child element's attributes onto
 * the item being built, copying productId into the item's label. Every other child is forwarded to
 * DisplayDataDtoParser.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.PurchasableItemDto;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class PurchasableItemDtoParser<T extends PurchasableItemDto> extends DisplayDataDtoParser<T> {
    public PurchasableItemDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    protected void processElementChildNode(T model, String nodeName, Node childNode) {
        switch (nodeName) {
            case "product":
                // The product element's attributes are read in place and its own children are not
                // visited.
                processPurchasableItemAttributes(childNode, model);
                return;
            default:
                super.processElementChildNode(model, nodeName, childNode);
                return;
        }
    }

    private final void processPurchasableItemAttributes(Node childNode, T model) {
        NamedNodeMap attributes = childNode.getAttributes();
        // getAttributes() returns null for nodes that are not elements, and in that case the label
        // is left untouched.
        if (attributes != null) {
            for (int index = 0; index < attributes.getLength(); index++) {
                Node it;
                it = attributes.item(index);
                String name;
                String value;
                name = it.getNodeName();
                value = it.getNodeValue();
                // attributes without a name are skipped
                if (name != null) {
                    switch (name) {
                        case "productId":
                            // Only productId is used; any other attribute on the product element
                            // is ignored.
                            model.setLabel(value);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
