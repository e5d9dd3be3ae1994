/*
 * Turns a "property" XML element into a PropertyDto whose name and value come from the element's
 * attributes, and passes any other attribute up to the inherited XmlNodeParser handling.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.PropertyDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.w3c.dom.Node;

public final class PropertyDtoParser extends XmlNodeParser<PropertyDto> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    protected final List<String> getElementNames() {
        return CollectionsKt.listOf("property");
    }

    protected PropertyDto createInstance(Node node) {
        return new PropertyDto();
    }

    public PropertyDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    /**
     * Each attribute arrives in a separate call, so an element that lacks "name" or "value" still
     * yields a PropertyDto, with that field simply not set here.
     */
    protected void processElementAttribute(PropertyDto model, String attributeName, String attributeValue) {
        switch (attributeName) {
            case "name":
                model.setName(attributeValue);
                return;
            case "value":
                model.setValue(attributeValue);
                return;
            default:
                super.processElementAttribute(model, attributeName, attributeValue);
                return;
        }
    }
}
