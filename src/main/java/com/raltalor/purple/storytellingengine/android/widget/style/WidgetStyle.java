/*
 * Holds a widget's visual settings: background, border and text colors as strings, border width
 * and radius, four paddings, and the shadow switch, color, offsets, opacity and radius. Values are
 * stored through plain setters with no validation or range checks. equals and hashCode both cover
 * all fifteen fields, so two styles with the same values compare equal and hash alike, which lets
 * them serve as map keys or be compared for changes.
 */
package com.raltalor.purple.storytellingengine.android.widget.style;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;

public class WidgetStyle extends StorytellingComponent {

    private String backgroundColor;
    private String borderColor;
    private String textColor;
    private int borderWidth;
    /**
     * StorytellingImageView reads this as an unscaled corner radius, where 0 turns rounding off.
     */
    private int borderRadius;
    private int paddingRight;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingTop;
    private boolean shadowEnabled;
    private String shadowColor;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private float shadowOpacity;
    private float shadowRadius;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetX(float shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowOffsetY(float shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    /**
     * Fields inherited from StorytellingComponent are not compared, and the getClass test below
     * means an instance of a subclass never equals a plain WidgetStyle.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WidgetStyle that = (WidgetStyle) o;

        if (borderWidth != that.borderWidth) {
            return false;
        }
        if (borderRadius != that.borderRadius) {
            return false;
        }
        if (paddingRight != that.paddingRight) {
            return false;
        }
        if (paddingBottom != that.paddingBottom) {
            return false;
        }
        if (paddingLeft != that.paddingLeft) {
            return false;
        }
        if (paddingTop != that.paddingTop) {
            return false;
        }
        if (shadowEnabled != that.shadowEnabled) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(that.shadowOffsetX, shadowOffsetX) != 0) {
            return false;
        }
        if (Float.compare(that.shadowOffsetY, shadowOffsetY) != 0) {
            return false;
        }
        if (Float.compare(that.shadowOpacity, shadowOpacity) != 0) {
            return false;
        }
        if (Float.compare(that.shadowRadius, shadowRadius) != 0) {
            return false;
        }
        // Color strings are compared by value, with two nulls counting as equal.
        if (backgroundColor != null ? !backgroundColor.equals(that.backgroundColor) : that.backgroundColor != null) {
            return false;
        }
        if (borderColor != null ? !borderColor.equals(that.borderColor) : that.borderColor != null) {
            return false;
        }
        if (textColor != null ? !textColor.equals(that.textColor) : that.textColor != null) {
            return false;
        }
        ///CHECKSTYLE.OFF: BooleanExpressionComplexity
        if (shadowColor != null ? !shadowColor.equals(that.shadowColor) : that.shadowColor != null) {
            return false;
        }
        ///CHECKSTYLE.ON: BooleanExpressionComplexity

        return true;
    }

    /**
     * A 31-based hash over the same fifteen fields that equals uses, in a fixed order.
     */
    @Override
    public int hashCode() {
        int result = backgroundColor != null ? backgroundColor.hashCode() : 0;
        result = 31 * result + (borderColor != null ? borderColor.hashCode() : 0);
        result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
        result = 31 * result + borderWidth;
        result = 31 * result + borderRadius;
        result = 31 * result + paddingRight;
        result = 31 * result + paddingBottom;
        result = 31 * result + paddingLeft;
        result = 31 * result + paddingTop;
        result = 31 * result + (shadowEnabled ? 1 : 0);
        result = 31 * result + (shadowColor != null ? shadowColor.hashCode() : 0);
        // The != +0.0f test is false for both 0.0f and -0.0f, so both hash as 0 while equals still
        // tells them apart, which is allowed because unequal objects may share a hash; every NaN
        // passes the test and floatToIntBits maps all NaNs to one value, matching Float.compare.
        result = 31 * result + (shadowOffsetX != +0.0f ? Float.floatToIntBits(shadowOffsetX) : 0);
        result = 31 * result + (shadowOffsetY != +0.0f ? Float.floatToIntBits(shadowOffsetY) : 0);
        result = 31 * result + (shadowOpacity != +0.0f ? Float.floatToIntBits(shadowOpacity) : 0);
        result = 31 * result + (shadowRadius != +0.0f ? Float.floatToIntBits(shadowRadius) : 0);
        return result;
    }
}
