/*
 * Parses a "promoContent" element into a PromoContentDto using only the attribute and child
 * handling inherited from BaseIssueDtoParser. KioskDtoParser obtains it from the registry for a
 * kiosk's promoContent child.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.PromoContentDto;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.w3c.dom.Node;

public final class PromoContentDtoParser extends BaseIssueDtoParser<PromoContentDto> {

    public PromoContentDtoParser(XmlNodeParserRegistry parserRegistry) {
        super(parserRegistry);
    }

    @Override
    protected List<String> getElementNames() {
        return CollectionsKt.listOf("promoContent");
    }

    @Override
    protected PromoContentDto createInstance(Node node) {
        return new PromoContentDto();
    }

}
