/*
 * Parses a "preview" element into a PreviewIssueDto. It reuses all the BaseIssueDtoParser handling
 * and adds only the nodeId attribute, and IssueDtoParser fetches it from the registry for an
 * issue's preview child.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.PreviewIssueDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.w3c.dom.Node;

public final class PreviewIssueDtoParser extends BaseIssueDtoParser<PreviewIssueDto> {

    public PreviewIssueDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    @Override
    protected List<String> getElementNames() {
        return CollectionsKt.listOf("preview");
    }

    @Override
    protected PreviewIssueDto createInstance(Node node) {
        return new PreviewIssueDto();
    }

    @Override
    protected void processElementAttribute(PreviewIssueDto model, String attributeName, String attributeValue) {
        // The equals call decides the match, so only an attribute named exactly nodeId is stored
        // here; every other attribute goes to the base class.
        if (attributeName.hashCode() == -1040171331 && attributeName.equals("nodeId")) {
            model.setNodeId(attributeValue);
        } else {
            super.processElementAttribute(model, attributeName, attributeValue);
        }
    }

}
