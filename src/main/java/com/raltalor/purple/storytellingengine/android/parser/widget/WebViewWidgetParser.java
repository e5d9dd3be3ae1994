/*
 * Reads a webView element into a WebViewModel: url, wideViewport and zoomable are set here, and
 * every other attribute goes to the AttributeParser this class extends.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewModel;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Parser of {@code <webView url wideViewport zoomable>}; a web view with {@code layoutMode=match_parent} fills its parent.
 */
public class WebViewWidgetParser extends AttributeParser<WebViewModel> {

    public WebViewWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("webView");
    }

    @Override
    protected WebViewModel createElement(Node node) {
        return new WebViewModel();
    }

    @Override
    protected void applyAttribute(WebViewModel widget, String name, String value, Widget parentWidget) {
        if ("url".equals(name)) {
            widget.setUrl(value);
        } else if ("wideViewport".equals(name)) {
            widget.setWideViewport(parseBoolean(value));
        } else if ("zoomable".equals(name)) {
            widget.setZoomable(parseBoolean(value));
        } else {
            // The superclass must store layoutMode first, because the fill flag is derived from
            // the mode it has just stored. Any mode other than MATCH_PARENT clears the flag, and a
            // later layoutMode attribute overrides an earlier one.
            super.applyAttribute(widget, name, value, parentWidget);
            if ("layoutMode".equals(name)) {
                widget.setFillsParent(widget.getLayoutMode() == LayoutMode.MATCH_PARENT);
            }
        }
    }
}
