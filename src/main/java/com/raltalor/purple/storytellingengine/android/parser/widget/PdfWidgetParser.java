/*
 * Parses pdf elements into PdfWidget objects and reads three PDF-specific attributes: the content
 * URL, whether a thumbnail is generated, and a thumbnail widget id. The wider applyAttribute
 * overloads cast and forward to the PdfWidget overload, so the same checks run whatever the static
 * type at the call site.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.pdf.PdfWidget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class PdfWidgetParser extends ContentWidgetParser {

    public PdfWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("pdf");
    }

    @Override
    protected StorytellingComponent createElement(Node n) {
        return createPdfWidget(n);
    }

    protected PdfWidget createPdfWidget(Node n) {
        return new PdfWidget();
    }

    @Override
    protected void applyAttribute(StorytellingComponent el, String name, String stringValue, Object parent) {
        // Throws ClassCastException if the element is not a PdfWidget, or if the parent is neither
        // a Widget nor null.
        applyAttribute((PdfWidget) el, name, stringValue, (Widget) parent);
    }

    @Override
    protected void applyAttribute(STWidget el, String name, String stringValue, Widget parent) {
        applyAttribute((PdfWidget) el, name, stringValue, parent);
    }

    protected void applyAttribute(PdfWidget widget, String name, String stringValue, Widget parentWidget) {
        if ("contentURL".equals(name)) {
            widget.setContentUrl(stringValue);
        } else if ("generateThumbnail".equals(name)) {
            // Only "true", in any letter case, turns generation on. The thumbnail id is stored as
            // given and is not checked against the ids seen so far.
            widget.setGenerateThumbnail(PdfWidgetParser.parseBoolean(stringValue));
        } else if ("thumbnailWidgetId".equals(name)) {
            widget.setThumbnailWidgetId(stringValue);
        } else {
            super.applyAttribute(widget, name, stringValue, parentWidget);
        }
    }

    @Override
    protected void applyAttribute(Widget el, String name, String stringValue, Widget parent) {
        applyAttribute((PdfWidget) el, name, stringValue, parent);
    }
}
