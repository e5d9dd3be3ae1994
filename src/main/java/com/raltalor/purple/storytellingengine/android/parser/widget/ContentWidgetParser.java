/*
 * Adds nothing to action parsing; it only narrows the widget type to widgets with content, for the
 * image and PDF parsers.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.WidgetWithContent;

public abstract class ContentWidgetParser<W extends WidgetWithContent> extends ActionWidgetParser<W> {

    protected ContentWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }
}
