/*
 * Parses "asset" XML elements into AssetDto objects. Each element starts as an empty AssetDto, its
 * assetId attribute is copied onto it, and every other attribute goes to IssueContentDtoParser's
 * handling.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.AssetDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.w3c.dom.Node;

public final class AssetDtoParser extends IssueContentDtoParser<AssetDto> {
    public static final Companion Companion = new Companion();

    @Override
    protected List<String> getElementNames() {
        return CollectionsKt.listOf("asset");
    }

    public AssetDtoParser(XmlNodeParserRegistry xmlNodeParserRegistry) {
        super(xmlNodeParserRegistry);
    }

    @Override
    protected AssetDto createInstance(Node node) {
        return new AssetDto();
    }

    @Override
    protected void processElementAttribute(AssetDto assetDto, String str, String str2) {
        // The hash test is only a quick filter and the equals check confirms the exact name, so a
        // different name that shares the hash still goes to the superclass.
        if (str.hashCode() != -704776149 || !str.equals("assetId")) {
            super.processElementAttribute(assetDto, str, str2);
        } else {
            assetDto.setAssetId(str2);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
