/*
 * Builds a TocSettingsDto from a tocSettings element. The style attribute is read through
 * TocStyle.fromValue and pageLabelsEnabled is read as a boolean. Other attributes and all children
 * go to the base class's debug-logging fallbacks.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.network.TocSettingsDto;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.w3c.dom.Node;

public final class TocSettingsDtoParser extends XmlNodeParser<TocSettingsDto> {

    public static final Companion companion = new Companion(null);

    @Override
    protected void processElementAttribute(TocSettingsDto model, String attributeName, String attributeValue) {
        // This uses the same hash-then-equals dispatch. The first test matches the hash of style
        // and the second matches the hash of pageLabelsEnabled. A hash match whose equals fails
        // drops through to the base fallback.
        int hashCode = attributeName.hashCode();
        if (hashCode != 109780401) {
            if (hashCode == 1516782579 && attributeName.equals("pageLabelsEnabled")) {
                // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
                // text, including null, gives false, so a malformed value quietly sets page labels
                // to disabled.
                model.setPageLabelsEnabled(Boolean.parseBoolean(attributeValue));
                return;
            }
        } else if (attributeName.equals("style")) {
            model.setStyle(TocStyle.fromValue(attributeValue));
            return;
        }
        super.processElementAttribute(model, attributeName, attributeValue);
    }

    public TocSettingsDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    @Override
    protected List<String> getElementNames() {
        return CollectionsKt.listOf("tocSettings");
    }

    @Override
    protected TocSettingsDto createInstance(Node node) {
        return new TocSettingsDto();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
