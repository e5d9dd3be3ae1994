/*
 * Shared attribute handling for issue-content models. The version, contentLength and url
 * attributes are read onto the model, and any other name is passed on to XmlNodeParser's handler.
 * Subclasses such as ContentBundleDtoParser check their own names first and delegate here.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.IssueContentDto;

public abstract class IssueContentDtoParser<T extends IssueContentDto> extends XmlNodeParser<T> {

    public IssueContentDtoParser(XmlNodeParserRegistry xmlNodeParserRegistry) {
        super(xmlNodeParserRegistry);
    }

    @Override
    protected void processElementAttribute(T model, String attributeName, String attributeValue) {
        switch (attributeName.hashCode()) {
            case 351608024: {
                if (attributeName.equals("version")) {
                    // parseInt and parseLong throw NumberFormatException on empty or non-numeric
                    // text. contentLength is read as a long, so sizes above 2147483647 still fit.
                    model.setVersion(Integer.parseInt(attributeValue));
                    return;
                }
                break;
            }case -540713793: {
                if (attributeName.equals("contentLength")) {
                    model.setContentLength(Long.parseLong(attributeValue));
                    return;
                }
                break;
            }case 116079: {
                if (attributeName.equals("url")) {
                    model.setUrl(attributeValue);
                    return;
                }
                break;
            }
        }
        super.processElementAttribute(model, attributeName, attributeValue);
    }
}
