/*
 * Builds the root KioskDto from a "kiosk" element by reading only its child elements. Each
 * promoContent, category and publication child is delegated to the parser registered under that
 * element's name, and the result is attached to the model. A categories wrapper is walked with the
 * same model, so its category children land in the same list. Unknown children go to
 * XmlNodeParser, and any delegated parser that returns null aborts the kiosk parse with
 * IllegalStateException.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.CategoryDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PublicationDto;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PromoContentDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import mu.KLogging;

import org.w3c.dom.Node;

public final class KioskDtoParser extends XmlNodeParser<KioskDto> {

    public static final Companion Companion = new Companion();

    public KioskDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    @Override
    protected List<String> getElementNames() {
        return CollectionsKt.listOf("kiosk");
    }

    @Override
    protected KioskDto createInstance(Node node) {
        return new KioskDto();
    }

    @Override
    protected void processElementChildNode(KioskDto model, String nodeName, Node childNode) {
        switch (nodeName) {
            case "categories":
                // Recursing with this model makes each nested category reach the "category" case
                // below.
                processElementChildNodes(childNode, model);
                break;
            case "promoContent": {
                // The parser is looked up by the child's element name, and the cast assumes
                // "promoContent" is registered to a PromoContentDtoParser.
                PromoContentDtoParser preview = (PromoContentDtoParser) getParserRegistry().getParser(nodeName);
                PromoContentDto promoContentDto = preview.parse(childNode);
                if (promoContentDto == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                // A later promoContent element overwrites an earlier one, since the model holds a
                // single value.
                model.setPromoContent(promoContentDto);
                break;
            }
            case "subscription":
                // subscription elements are ignored
                break;
            case "category": {
                CategoryDtoParser category = (CategoryDtoParser) getParserRegistry().getParser(nodeName);
                CategoryDto categoryDto = category.parse(childNode);
                if (categoryDto == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                model.getCategories().add(categoryDto);
                break;
            }
            case "publication": {
                PublicationDtoParser publication = (PublicationDtoParser) getParserRegistry().getParser(nodeName);
                PublicationDto publicationDto = publication.parse(childNode);
                if (publicationDto == null) {
                    throw new IllegalStateException("Could not parse " + nodeName);
                }
                model.getPublications().add(publicationDto);
                break;
            }
            default:
                super.processElementChildNode(model, nodeName, childNode);
        }

    }

    /**
     * Holds the class-level logger that KLogging supplies. Its private constructor makes the
     * Companion field the only instance.
     */
    public static final class Companion extends KLogging {
        private Companion() {
            super();
        }

    }

}
