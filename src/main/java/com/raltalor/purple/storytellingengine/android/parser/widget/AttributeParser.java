package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;

/**
 * Base of the parsers of stage widgets ({@link STWidget}s): the attributes, events and style every widget has.
 */
public abstract class AttributeParser<W extends STWidget> extends AbstractWidgetParser<W> {

    protected AttributeParser(ParseContext parseContext) {
        super(parseContext);
    }

    /**
     * Hands every attribute on to the base parser; subclasses call this for the names they do not
     * handle.
     */
    @Override
    protected void applyAttribute(W widget, String name, String stringValue, Widget parentWidget) {
        super.applyAttribute(widget, name, stringValue, parentWidget);
    }
}
