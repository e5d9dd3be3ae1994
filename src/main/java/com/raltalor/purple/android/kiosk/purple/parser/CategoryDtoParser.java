/*
 * Builds a CategoryDto tree from "category" XML elements. The id, name and thumbnailURL attributes
 * are copied onto the category. Each nested category is parsed by the registry's category parser
 * and added to the children, and each property goes through the property parser. The categories
 * and properties wrapper elements are handed on with the same category object, and unknown
 * attributes and children go to XmlNodeParser.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.CategoryDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PropertyDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.w3c.dom.Node;

public final class CategoryDtoParser extends XmlNodeParser<CategoryDto> {
    public static final Companion Companion = new Companion();

    @Override
    protected List<String> getElementNames() {
        return CollectionsKt.listOf("category");
    }

    public CategoryDtoParser(XmlNodeParserRegistry xmlNodeParserRegistry) {
        super(xmlNodeParserRegistry);
    }

    @Override
    protected CategoryDto createInstance(Node node) {
        return new CategoryDto();
    }

    @Override
    protected void processElementAttribute(CategoryDto categoryDto, String str, String str2) {
        // Nested hash tests pick a candidate name and equals confirms it. A hash match whose text
        // differs goes to the superclass like any other unknown attribute.
        int hashCode = str.hashCode();
        if (hashCode != -356761373) {
            if (hashCode != 3355) {
                if (hashCode != 3373707) {
                    // "categoryId" is ignored
                    if (hashCode != 1296531129 || !str.equals("categoryId")) {
                        super.processElementAttribute(categoryDto, str, str2);
                        return;
                    }
                } else if (!str.equals("name")) {
                    super.processElementAttribute(categoryDto, str, str2);
                    return;
                } else {
                    categoryDto.setName(str2);
                    return;
                }
            } else if (!str.equals("id")) {
                super.processElementAttribute(categoryDto, str, str2);
                return;
            } else {
                categoryDto.setId(str2);
                return;
            }
        } else if (!str.equals("thumbnailURL")) {
            super.processElementAttribute(categoryDto, str, str2);
            return;
        } else {
            categoryDto.setThumbnailUrl(str2);
            return;
        }
    }

    @Override
    protected void processElementChildNode(CategoryDto categoryDto, String str, Node node) {
        switch (str) {
            case "category": {
                // The parser is looked up by element name, so the registry must return a
                // CategoryDtoParser for "category". A null parse result aborts the whole parse
                // with "Could not parse category". The recursion stops at a category with no
                // nested category children.
                CategoryDto categoryDto2 = (CategoryDto) ((CategoryDtoParser) getParserRegistry().getParser(str)).parse(node);
                if (categoryDto2 == null) {
                    throw new IllegalStateException("Could not parse ".concat(String.valueOf(str)));
                }
                categoryDto.getCategories().add(categoryDto2);
                return;
            }
            case "properties":
                // The wrapper gets no object of its own. Its node is passed to
                // processElementChildNodes with this same category instead of a new one.
                processElementChildNodes(node, categoryDto);
                return;
            case "property": {
                // Cast by element name like the category case, so the registry must return a
                // PropertyDtoParser for "property". A null result throws rather than adding a gap
                // to the list.
                PropertyDto propertyDto = (PropertyDto) ((PropertyDtoParser) getParserRegistry().getParser(str)).parse(node);
                if (propertyDto == null) {
                    throw new IllegalStateException("Could not parse ".concat(String.valueOf(str)));
                }
                categoryDto.getProperties().add(propertyDto);
                return;
            }
            case "categories":
                // Handled like the properties wrapper, with this same category passed along so no
                // separate object is created for the wrapper.
                processElementChildNodes(node, categoryDto);
                return;
            default:
                break;
        }
        super.processElementChildNode(categoryDto, str, node);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
