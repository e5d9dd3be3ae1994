package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.image.ImageWidgetModel;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Parses image elements into ImageWidgetModel objects, adding the imageURL attribute on top of
 * content-widget handling. Each applyAttribute overload for a wider type casts to ImageWidgetModel
 * and forwards to the overload that does the work, so every call path ends in the same attribute
 * check.
 */
public class ImageWidgetParser extends ContentWidgetParser {

    public ImageWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("image");
    }

    @Override
    protected StorytellingComponent createElement(Node n) {
        return createImageWidget(n);
    }

    /**
     * Hook for subclasses to supply a different model; the node is not read.
     */
    protected ImageWidgetModel createImageWidget(Node n) {
        return new ImageWidgetModel();
    }

    @Override
    protected void applyAttribute(StorytellingComponent el, String name, String stringValue, Object parent) {
        // The element must be an ImageWidgetModel and the parent a Widget or null; otherwise the
        // casts throw ClassCastException.
        applyAttribute((ImageWidgetModel) el, name, stringValue, (Widget) parent);
    }

    @Override
    protected void applyAttribute(STWidget el, String name, String stringValue, Widget parent) {
        applyAttribute((ImageWidgetModel) el, name, stringValue, parent);
    }

    protected void applyAttribute(ImageWidgetModel widget, String name, String stringValue, Widget parentWidget) {
        // The URL is stored exactly as written, without any checks; every other attribute name
        // goes to the parent class.
        if ("imageURL".equals(name)) {
            widget.setImageUrl(stringValue);
        } else {
            super.applyAttribute(widget, name, stringValue, parentWidget);
        }
    }

    @Override
    protected void applyAttribute(Widget el, String name, String stringValue, Widget parent) {
        applyAttribute((ImageWidgetModel) el, name, stringValue, parent);
    }

}
