/*
 * Parses rect elements into RectangleModel objects. As an action widget parser, it also handles
 * activate and deactivate children; attributes and other children are left to the inherited
 * parsing.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.rectangle.RectangleModel;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class RectangleWidgetParser extends ActionWidgetParser {

    public RectangleWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("rect");
    }

    @Override
    protected StorytellingComponent createElement(Node n) {
        return createRectangleWidget(n);
    }

    /**
     * Hook for subclasses to supply a different model; the node is not read.
     */
    protected RectangleModel createRectangleWidget(Node n) {
        return new RectangleModel();
    }
}
