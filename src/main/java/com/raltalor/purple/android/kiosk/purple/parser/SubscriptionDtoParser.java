/*
 * Builds a SubscriptionDto from a "subscription" element; PublicationDtoParser calls it for each
 * subscription child. Attributes set the index, duration, id and flags. Property children, whether
 * direct or inside a "properties" wrapper, are parsed by the registry's PropertyDtoParser and
 * appended to the item list. Other children go up to PurchasableItemDtoParser, which handles
 * "product" before passing the rest to DisplayDataDtoParser.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.network.PropertyDto;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.w3c.dom.Node;

public final class SubscriptionDtoParser extends PurchasableItemDtoParser<SubscriptionDto> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    protected final void processElementChildNode(SubscriptionDto model, String nodeName, Node childNode) {
        switch (nodeName) {
            case "properties":
                // Recursing with the same model lets properties nested in the wrapper reach the
                // "property" case below.
                processElementChildNodes(childNode, model);
                return;
            case "property":
                // The registry entry for "property" must be a PropertyDtoParser or the cast fails,
                // and a null parse result aborts the whole subscription.
                PropertyDto propertyDto = ((PropertyDtoParser) getParserRegistry().getParser(nodeName)).parse(childNode);
                if (propertyDto == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                model.getItems().add(propertyDto);
                return;
            default:
                super.processElementChildNode(model, nodeName, childNode);
                return;
        }
    }

    protected final List<String> getElementNames() {
        return CollectionsKt.listOf("subscription");
    }

    protected SubscriptionDto createInstance(Node node) {
        return new SubscriptionDto();
    }

    public SubscriptionDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    protected void processElementAttribute(SubscriptionDto model, String attributeName, String attributeValue) {
        switch (attributeName) {
            case "index":
                // Non-numeric index text makes Integer.parseInt throw NumberFormatException, which
                // ends the parse.
                model.setIndex(Integer.parseInt(attributeValue));
                return;
            case "type":
                // known attribute, not stored
                return;
            case "duration":
                // The raw duration string is converted by SubscriptionPeriod.fromValue, and
                // whatever it returns for that text is stored as is.
                model.setDuration(SubscriptionPeriod.fromValue(attributeValue));
                return;
            case "subscriptionId":
                model.setSubscriptionId(attributeValue);
                return;
            case "subscriptionRefId":
                // known attribute, not stored
                return;
            case "unlocksAllContentDuringPeriod":
                // Only "true", ignoring case, sets these flags to true; any other text sets them
                // false, and an absent attribute leaves them untouched.
                model.setUnlocksAllContentDuringPeriod(Boolean.parseBoolean(attributeValue));
                return;
            case "hidden":
                model.setHidden(Boolean.parseBoolean(attributeValue));
                return;
            default:
                super.processElementAttribute(model, attributeName, attributeValue);
                return;
        }
    }
}
