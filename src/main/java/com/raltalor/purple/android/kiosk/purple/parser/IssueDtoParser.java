/*
 * Builds an IssueDto from an "issue" XML element by filling in the hooks of BaseIssueDtoParser.
 * createInstance supplies an empty model, and the attribute and child-node callbacks then fill it
 * in. Anything they don't recognise falls through to the base class. Nested property and preview
 * elements are handed to parsers fetched from the registry by element name, so those parsers must
 * be registered for this one to work.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.IssueDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PreviewIssueDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PropertyDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.w3c.dom.Node;

public final class IssueDtoParser extends BaseIssueDtoParser<IssueDto> {

    public IssueDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    @Override
    protected List<String> getElementNames() {
        // Elements are matched against these names, so this parser handles only elements named
        // issue.
        return CollectionsKt.listOf("issue");
    }

    @Override
    protected IssueDto createInstance(Node node) {
        return new IssueDto();
    }

    @Override
    protected void processElementAttribute(IssueDto model, String attributeName, String attributeValue) {
        switch (attributeName) {
            case "issueId":
                model.setIssueId(attributeValue);
                break;
            case "alias":
                model.setAlias(attributeValue);
                break;
            case "paid":
                // Boolean.parseBoolean returns true only for "true" in any letter case. For
                // example, "TRUE" yields true, while "1" or "yes" yields false, as does a missing
                // value.
                model.setPaid(Boolean.parseBoolean(attributeValue));
                break;
            case "locked":
                model.setLocked(Boolean.parseBoolean(attributeValue));
                break;
            case "externalIssueId":
                model.setExternalIssueId(attributeValue);
                break;
            case "contentShareIconDisabled":
                model.setContentShareIconDisabled(Boolean.parseBoolean(attributeValue));
                break;
            case "forceContentPageShareEnabled":
                model.setForceContentPageShareEnabled(Boolean.parseBoolean(attributeValue));
                break;
            default:
                super.processElementAttribute(model, attributeName, attributeValue);
                break;
        }
    }

    @Override
    protected void processElementChildNode(IssueDto model, String nodeName, Node childNode) {
        switch (nodeName) {
            case "tags":
            case "categories":
            // These wrapper elements are walked with the same model, so their tag, category and
            // property children come back through this switch. A tag placed directly under issue
            // is collected the same way.
            case "properties": {
                processElementChildNodes(childNode, model);
                break;
            }
            case "tag": {
                model.getTags().add(childNode.getTextContent());
                break;
            }
            case "category": {
                model.getCategories().add(childNode.getTextContent());
                break;
            }
            case "property":
                // The registry is keyed by element name, and the cast assumes "property" maps to a
                // PropertyDtoParser. A null result aborts the whole issue parse instead of
                // skipping the property.
                PropertyDtoParser property = (PropertyDtoParser) getParserRegistry().getParser(nodeName);
                PropertyDto propertyDto = property.parse(childNode);
                if (propertyDto == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                model.getProperties().add(propertyDto);
                break;
            case "preview":
                PreviewIssueDtoParser preview = (PreviewIssueDtoParser) getParserRegistry().getParser(nodeName);
                PreviewIssueDto previewIssueDto = preview.parse(childNode);
                if (previewIssueDto == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                // This replaces any preview set earlier, so if there are several preview children
                // the last one wins.
                model.setPreview(previewIssueDto);
                break;
            default:
                super.processElementChildNode(model, nodeName, childNode);
                break;
        }
    }

}
