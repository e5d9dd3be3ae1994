/*
 * Builds widgets whose type is decided by the configured CustomWidgetParser. The factory creates
 * the widget from the node, then the usual attribute, child and id handling runs on it. The
 * element-name and createElement routes throw, so widgets are created here only through parse.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.CustomWidgetParser;
import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;

import java.util.List;

import org.w3c.dom.Node;

public class GenericWidgetParser extends AttributeParser {

    private final CustomWidgetParser widgetFactory;

    public GenericWidgetParser(ParseContext parseContext) {
        super(parseContext);
        // The factory is fetched once, at construction, and every later parse call reuses this
        // reference.
        widgetFactory = parseContext.getStorytelling().getConfig().getCustomWidgetParser();
    }

    @Override
    public StorytellingComponent parse(Node n, Object parent) {
        // The parent must be a Widget or null; otherwise the cast throws ClassCastException.
        return parse(n, (Widget) parent);
    }

    @Override
    protected List<String> getElementNames() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    protected StorytellingComponent createElement(Node n) {
        return createStWidget(n);
    }

    protected STWidget createStWidget(Node n) {
        throw new UnsupportedOperationException("Not implemented");
    }

    public STWidget parse(Node n, Widget parentWidget) {
        STWidget widget = widgetFactory.parseWidget(n);
        // A null from the factory skips all processing and is returned as is. The id check runs
        // last, after the id attribute has been applied.
        if (widget != null) {
            applyAttributes(n, widget, parentWidget);
            applyChildren(n, widget, parentWidget);
            applyToWidget(parentWidget, widget);
        }
        return widget;
    }
}
