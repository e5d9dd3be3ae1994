/*
 * Holds the settings of a web widget: its URL and the flags StorytellingWebView reads to pick
 * layout, scaling and WebView settings. getType names the widget kind "webView".
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewModel extends STWidget {

    private static final Logger LOG = LoggerFactory.getLogger(WebViewModel.class);

    protected String url;
    /**
     * Without fillsParent, makes the page load zoomed out and later fitted by setDimension.
     */
    protected boolean wideViewport;
    /**
     * When true the WebView takes this view's size rather than the model's fixed width and height.
     */
    protected boolean fillsParent;
    protected boolean zoomable;

    @Override
    public boolean equals(final Object o) {
        // Equality adds only url and wideViewport to the superclass comparison; hashCode combines
        // the same fields, so equal models hash alike.
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        if (!super.equals(o)) { return false; }
        WebViewModel that = (WebViewModel) o;
        // Null-safe url comparison: two null urls count as equal.
        return wideViewport == that.wideViewport && !(url != null ? !url.equals(that.url) : that.url != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (wideViewport ? 1 : 0);
        return result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public boolean isWideViewport() {
        return wideViewport;
    }

    public void setWideViewport(final boolean wideViewport) {
        this.wideViewport = wideViewport;
    }

    public void setFillsParent(final boolean fillsParent) {
        this.fillsParent = fillsParent;
    }

    public boolean isFillsParent() {
        return fillsParent;
    }

    public void setZoomable(final boolean zoomable) {
        this.zoomable = zoomable;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public String getType() {
        return "webView";
    }

}
