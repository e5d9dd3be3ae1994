/*
 * Builds a PublicationDto from a "publication" element. Attributes fill its scalar fields. Nested
 * subscriptions, issues, properties and TOC settings are parsed by sibling parsers fetched from
 * the shared registry and attached to the model. A "properties" wrapper is walked with the same
 * model, so its "property" children take the same path as direct ones. Any child or attribute not
 * matched here falls through to DisplayDataDtoParser.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.IssueDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PropertyDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PublicationDto;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionDto;
import com.raltalor.purple.android.kiosk.purple.model.network.TocSettingsDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import mu.KLogging;

import org.w3c.dom.Node;

public final class PublicationDtoParser extends DisplayDataDtoParser<PublicationDto> {
    public static final Companion Companion = new Companion();

    public static final class Companion extends KLogging {
        private Companion() {
        }
    }

    /**
     * Each nested parser is looked up by the child's own node name and cast to a concrete class,
     * so the registry must map "subscription", "issue", "property" and "tocSettings" to those
     * parser classes or the cast throws ClassCastException.
     */
    protected final void processElementChildNode(PublicationDto model, String nodeName, Node childNode) {
        switch (nodeName) {
            case "properties":
                // No DTO is made for the wrapper itself; recursing with the same model means a
                // property inside properties ends up in getBookmarks() just like a direct child.
                processElementChildNodes(childNode, model);
                return;
            case "subscription":
                SubscriptionDto subscription = ((SubscriptionDtoParser) getParserRegistry().getParser(nodeName)).parse(childNode);
                if (subscription == null) {
                    // A null result aborts the whole publication parse rather than silently
                    // dropping the child.
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                // Subscriptions are kept in the sections list, issues in chapters and properties
                // in bookmarks, each appended in document order.
                model.getSections().add(subscription);
                return;
            case "issue":
                IssueDto issueDto = ((IssueDtoParser) getParserRegistry().getParser(nodeName)).parse(childNode);
                if (issueDto == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                model.getChapters().add(issueDto);
                return;
            case "property":
                PropertyDto propertyDto = ((PropertyDtoParser) getParserRegistry().getParser(nodeName)).parse(childNode);
                if (propertyDto == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                model.getBookmarks().add(propertyDto);
                return;
            case "tocSettings":
                TocSettingsDto tocSettings = ((TocSettingsDtoParser) getParserRegistry().getParser(nodeName)).parse(childNode);
                if (tocSettings == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                // Only one TOC settings object is held, so a second "tocSettings" child replaces
                // the first.
                model.setTocSettings(tocSettings);
                return;
            default:
                super.processElementChildNode(model, nodeName, childNode);
                return;
        }
    }

    protected final List<String> getElementNames() {
        return CollectionsKt.listOf("publication");
    }

    protected PublicationDto createInstance(Node node) {
        return new PublicationDto();
    }

    public PublicationDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    protected void processElementAttribute(PublicationDto model, String attributeName, String attributeValue) {
        switch (attributeName) {
            case "index":
                // Integer.parseInt throws NumberFormatException for empty or non-numeric text,
                // such as index="1a", and that exception propagates out of the parse.
                model.setIndex(Integer.parseInt(attributeValue));
                return;
            case "version":
                model.setVersion(Integer.parseInt(attributeValue));
                return;
            case "publicationId":
                model.setPublicationId(attributeValue);
                return;
            case "currentIssueId":
                model.setCurrentIssueId(attributeValue);
                return;
            case "freeConsumptionDays":
                model.setFreeConsumptionDays(Integer.parseInt(attributeValue));
                return;
            case "freeConsumable":
                // Boolean.parseBoolean yields true only for "true" in any letter case, so values
                // such as "yes" or "1" become false.
                model.setFreeConsumable(Boolean.parseBoolean(attributeValue));
                return;
            case "printSubscriptionEnabled":
                model.setPrintSubscriptionEnabled(Boolean.parseBoolean(attributeValue));
                return;
            case "hideInNativeKiosk":
                model.setHideInNativeKiosk(Boolean.parseBoolean(attributeValue));
                return;
            default:
                super.processElementAttribute(model, attributeName, attributeValue);
                return;
        }
    }
}
