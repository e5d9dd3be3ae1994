/*
 * Builds one TextEntry for each textScrollingOutput element inside a text frame. The id attribute
 * becomes the entry's identifier, every other attribute and every child is ignored, and
 * applyToWidget adds the finished entry to the frame passed in as the parent.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.text.TextEntry;
import com.raltalor.purple.storytellingengine.android.widget.text.TextFrame;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Parser of {@code <textScrollingOutput id>} inside a text frame: the frame's scroll offset as a signal output.
 */
public class TextScrollingOutputWidgetParser extends ElementHandler<TextEntry, TextFrame> {

    public TextScrollingOutputWidgetParser(ParseContext context) {
        super(context);
    }

    @Override
    protected void applyAttribute(TextEntry entry, String name, String value, TextFrame frame) {
        // Any attribute other than id is dropped here rather than handed to a superclass.
        if ("id".equals(name)) {
            entry.setIdentifier(value);
        }
    }

    @Override
    protected void applyChild(TextEntry entry, String name, Node node, TextFrame frame) {
    }

    @Override
    protected void applyToWidget(TextFrame frame, TextEntry entry) {
        frame.addEntry(entry);
    }

    @Override
    protected TextEntry createElement(Node node) {
        return new TextEntry();
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("textScrollingOutput");
    }
}
