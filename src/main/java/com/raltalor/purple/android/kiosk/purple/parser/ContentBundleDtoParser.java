/*
 * Turns a contentBundle XML element into a ContentBundleDto, adding two bundle-specific attributes
 * to the issue-content attributes handled by IssueContentDtoParser. Each attribute is first tried
 * against this class's switch, and only names that match nothing here reach the superclass
 * handler.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.ContentBundleDto;

import java.util.List;

import org.w3c.dom.Node;

public final class ContentBundleDtoParser extends IssueContentDtoParser<ContentBundleDto> {

    public static final Companion companion = new Companion();

    @Override
    protected List<String> getElementNames() {
        // The single element name this parser declares.
        return kotlin.collections.CollectionsKt.listOf("contentBundle");
    }

    public ContentBundleDtoParser(XmlNodeParserRegistry xmlNodeParserRegistry) {
        super(xmlNodeParserRegistry);
    }

    @Override
    protected ContentBundleDto createInstance(Node node) {
        // The node is not read here; the DTO gets its values only through the setters called from
        // processElementAttribute.
        return new ContentBundleDto();
    }

    @Override
    protected void processElementAttribute(ContentBundleDto model, String attributeName, String attributeValue) {
        // The case label only narrows the candidates and the equals check decides; a mismatch
        // breaks out to the superclass call below.
        switch (attributeName.hashCode()) {
            case 1129001174: {
                if (attributeName.equals("contentBundleId")) {
                    model.setContentBundleId(attributeValue);
                    return;
                }
                break;
            }case -1326438236: {
                if (attributeName.equals("numberOfPages")) {
                    // Integer.parseInt throws NumberFormatException for text such as "12a" or an
                    // empty string, so a bad page count stops parsing instead of being skipped.
                    model.setNumberOfPages(Integer.parseInt(attributeValue));
                    return;
                }
                break;
            }
        }
        super.processElementAttribute(model, attributeName, attributeValue);
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
