/*
 * Shared XML parsing for issue elements, built on PurchasableItemDtoParser. Issue attributes are
 * converted to typed fields, and nested asset and contentBundle elements are parsed through the
 * registry's parsers and appended to the issue's lists. Anything it does not recognise falls
 * through to the superclass.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.AssetDto;
import com.raltalor.purple.android.kiosk.purple.model.network.BaseIssueDto;
import com.raltalor.purple.android.kiosk.purple.model.network.ContentBundleDto;

import java.util.Date;

import org.w3c.dom.Node;

public abstract class BaseIssueDtoParser<T extends BaseIssueDto> extends PurchasableItemDtoParser<T> {
    public BaseIssueDtoParser(XmlNodeParserRegistry xmlNodeParserRegistry) {
        super(xmlNodeParserRegistry);
    }

    @Override
    protected void processElementAttribute(T t, String str, String str2) {
        // Each matched attribute returns early. Malformed numbers throw NumberFormatException,
        // while comingSoon becomes false for any text other than "true" in any case.
        switch (str) {
            case "numberOfPages":
                t.setNumberOfPages(Integer.parseInt(str2));
                return;
            case "contentLength":
                t.setContentLength(Long.parseLong(str2));
                return;
            case "pubDate":
                t.setPubDate(parseAsIso8601(str2));
                return;
            case "index":
                t.setIndex(Integer.parseInt(str2));
                return;
            case "version":
                t.setVersion(Integer.parseInt(str2));
                return;
            case "comingSoon":
                t.setComingSoon(Boolean.parseBoolean(str2));
                return;
            default:
                break;
        }
        super.processElementAttribute(t, str, str2);
    }

    @Override
    protected void processElementChildNode(T t, String str, Node node) {
        int hashCode = str.hashCode();
        // The hash codes only narrow the choice, and each branch confirms the name with equals
        // before parsing.
        if (hashCode != -812232101) {
            if (hashCode == 93121264 && str.equals("asset")) {
                // The parser is looked up by element name and cast, so the registry must map
                // "asset" to an AssetDtoParser. A null result aborts with "Could not parse asset".
                AssetDto assetDto = (AssetDto) ((AssetDtoParser) getParserRegistry().getParser(str)).parse(node);
                if (assetDto == null) {
                    throw new IllegalStateException("Could not parse ".concat(String.valueOf(str)));
                }
                t.getAssets().add(assetDto);
                return;
            }
        } else if (str.equals("contentBundle")) {
            ContentBundleDto contentBundleDto = (ContentBundleDto) ((ContentBundleDtoParser) getParserRegistry().getParser(str)).parse(node);
            if (contentBundleDto == null) {
                throw new IllegalStateException("Could not parse ".concat(String.valueOf(str)));
            }
            t.getContentBundles().add(contentBundleDto);
            return;
        }
        super.processElementChildNode(t, str, node);
    }

    /**
     * Needs an ISO-8601 timestamp with an offset or zone, such as one ending in Z or +02:00. It is
     * kept as the epoch milliseconds of that instant, and text without an offset throws
     * DateTimeParseException.
     */
    private final Date parseAsIso8601(String str) {
        return new Date(java.time.ZonedDateTime.parse(str).toInstant().toEpochMilli());
    }
}
