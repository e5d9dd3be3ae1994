/*
 * Turns a textFrame element into a TextFrame model. Four attributes set text options and scrolling
 * directly, and the text child supplies the frame's text. Marker and textScrollingOutput children
 * go to the handlers the registry returns for those names, with the frame as their target. Every
 * other attribute or child goes to the ActionWidgetParser this class extends.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.text.TextFrame;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Parser of {@code <textFrame>}: the HTML of its {@code <text>} child, text options, markers and scrolling outputs.
 */
public class TextFrameWidgetParser extends ActionWidgetParser<TextFrame> {

    public TextFrameWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("textFrame");
    }

    @Override
    protected TextFrame createElement(Node node) {
        return new TextFrame();
    }

    @Override
    protected void applyAttribute(TextFrame frame, String name, String value, Widget parentWidget) {
        if ("hyphenated".equals(name)) {
            frame.setHyphenated(parseBoolean(value));
        } else if ("verticalFadingEdge".equals(name)) {
            frame.setVerticalFadingEdgeEnabled(parseBoolean(value));
        } else if ("lineSpacing".equals(name)) {
            frame.setLineSpacing(parseFloat(value));
        } else if ("scrollingDirection".equals(name)) {
            // Each scrollingDirection attribute replaces the frame's scrolling options with a new
            // set. Only the direction comes from the markup; the three flags are always false,
            // false, true.
            frame.setScrollingOptions(new ScrollingOptions(ScrollingOptions.ScrollingDirection.parse(value), false, false, true));
        } else {
            super.applyAttribute(frame, name, value, parentWidget);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void applyChild(TextFrame frame, String name, Node childNode, Widget parentWidget) {
        if ("text".equals(name)) {
            // getTextContent concatenates the text of all descendants and drops their tags, so
            // HTML meant for the frame must arrive escaped or in a CDATA section to keep its
            // markup.
            frame.setText(childNode.getTextContent());
        } else if ("marker".equals(name) || "textScrollingOutput".equals(name)) {
            ((ElementHandler<?, TextFrame>) registry.lookup(name)).parse(childNode, frame);
        } else {
            super.applyChild(frame, name, childNode, parentWidget);
        }
    }
}
