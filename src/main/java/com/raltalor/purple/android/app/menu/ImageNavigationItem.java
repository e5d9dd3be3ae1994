/*
 * Holds the attributes of one <image> navigation entry, which the Simple XML framework fills in
 * from the attributes of the same names. Because strict is false, unknown attributes are ignored
 * rather than rejected. URL and height use the annotation's default of required, so parsing fails
 * if either is absent, while background color and the four paddings may be left out.
 */
package com.raltalor.purple.android.app.menu;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Represents image navigation items.
 */
@Root(strict = false)
public class ImageNavigationItem extends NavigationItem {

    /**
     * The &lt;image&gt; tag's navigation URL.
     */
    @Attribute(name = "URL")
    private String mUrl;

    /**
     * The &lt;image&gt; tag's background color.
     */
    @Attribute(name = "backgroundColor", required = false)
    private String mBackgroundColor;

    /**
     * The &lt;image&gt; tag's height.
     */
    @Attribute(name = "height")
    private float mHeight;

    /**
     * The &lt;image&gt; tag's left padding.
     */
    @Attribute(name = "paddingLeft", required = false)
    private float mPaddingLeft;

    /**
     * The &lt;image&gt; tag's top padding.
     */
    @Attribute(name = "paddingTop", required = false)
    private Float mPaddingTop;

    /**
     * The &lt;image&gt; tag's right padding.
     */
    @Attribute(name = "paddingRight", required = false)
    private float mPaddingRight;

    /**
     * The &lt;image&gt; tag's bottom padding.
     */
    @Attribute(name = "paddingBottom", required = false)
    private Float mPaddingBottom;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(final String url) {
        mUrl = url;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        this.mHeight = height;
    }

    /**
     * Returns 0 when paddingLeft was absent, because the primitive field keeps its default.
     */
    public float getPaddingLeft() {
        return mPaddingLeft;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.mPaddingLeft = paddingLeft;
    }

    /**
     * Returns null when paddingTop was absent from the XML and never set, since the field is a
     * boxed Float, so callers must check before unboxing.
     */
    public Float getPaddingTop() {
        return mPaddingTop;
    }

    public void setPaddingTop(float paddingTop) {
        mPaddingTop = paddingTop;
    }

    /**
     * Like paddingLeft, this is 0 when absent, unlike top and bottom, which are null.
     */
    public float getPaddingRight() {
        return mPaddingRight;
    }

    public void setPaddingRight(float paddingRight) {
        this.mPaddingRight = paddingRight;
    }

    /**
     * Null when paddingBottom was absent and never set; the setter boxes its float argument.
     */
    public Float getPaddingBottom() {
        return mPaddingBottom;
    }

    public void setPaddingBottom(float paddingBottom) {
        mPaddingBottom = paddingBottom;
    }
}
