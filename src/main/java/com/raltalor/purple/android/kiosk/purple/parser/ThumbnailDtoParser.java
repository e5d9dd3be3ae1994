/*
 * Builds a ThumbnailDto from a thumbnail element. The base parse creates an empty instance, then
 * passes each attribute here: url goes to setSecond and kind goes to setFirst. Any other
 * attribute, and every child element, falls back to the base class, which only logs it at debug
 * level.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.ThumbnailDto;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.w3c.dom.Node;

public final class ThumbnailDtoParser extends XmlNodeParser<ThumbnailDto> {

    public static final Companion companion = new Companion(null);

    @Override
    protected void processElementAttribute(ThumbnailDto model, String attributeName, String attributeValue) {
        // Each case label is the String hash of the name compared inside it. The equals check is
        // still needed because another name can share that hash; such a name breaks out to the
        // base fallback.
        switch (attributeName.hashCode()) {
            case 116079:
                if (attributeName.equals("url")) {
                    model.setSecond(attributeValue);
                    return;
                }
                break;
            case 3292052:
                if (attributeName.equals("kind")) {
                    model.setFirst(attributeValue);
                    return;
                }
                break;
            default:
                break;
        }
        super.processElementAttribute(model, attributeName, attributeValue);
    }

    public ThumbnailDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    @Override
    protected List<String> getElementNames() {
        return CollectionsKt.listOf("thumbnail");
    }

    @Override
    protected ThumbnailDto createInstance(Node node) {
        return new ThumbnailDto();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
