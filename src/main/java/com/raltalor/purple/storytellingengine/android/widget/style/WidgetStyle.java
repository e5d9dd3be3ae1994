package com.raltalor.purple.storytellingengine.android.widget.style;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;

public class WidgetStyle extends StorytellingComponent {

    private String fontFamily;
    private String fontStyle;
    private String textColor;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int paddingLeft;
    private int paddingTop;
    private boolean visible;
    private String contentDescription;
    private float scaleX;
    private float scaleY;
    private float pivotX;
    private float pivotY;

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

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

        if (marginLeft != that.marginLeft) {
            return false;
        }
        if (marginTop != that.marginTop) {
            return false;
        }
        if (marginRight != that.marginRight) {
            return false;
        }
        if (marginBottom != that.marginBottom) {
            return false;
        }
        if (paddingLeft != that.paddingLeft) {
            return false;
        }
        if (paddingTop != that.paddingTop) {
            return false;
        }
        if (visible != that.visible) {
            return false;
        }
        if (Float.compare(that.scaleX, scaleX) != 0) {
            return false;
        }
        if (Float.compare(that.scaleY, scaleY) != 0) {
            return false;
        }
        if (Float.compare(that.pivotX, pivotX) != 0) {
            return false;
        }
        if (Float.compare(that.pivotY, pivotY) != 0) {
            return false;
        }
        if (fontFamily != null ? !fontFamily.equals(that.fontFamily) : that.fontFamily != null) {
            return false;
        }
        if (fontStyle != null ? !fontStyle.equals(that.fontStyle) : that.fontStyle != null) {
            return false;
        }
        if (textColor != null ? !textColor.equals(that.textColor) : that.textColor != null) {
            return false;
        }
        ///CHECKSTYLE.OFF: BooleanExpressionComplexity
        if (contentDescription != null ? !contentDescription.equals(that.contentDescription) : that.contentDescription != null) {
            return false;
        }
        ///CHECKSTYLE.ON: BooleanExpressionComplexity

        return true;
    }

    @Override
    public int hashCode() {
        int result = fontFamily != null ? fontFamily.hashCode() : 0;
        result = 31 * result + (fontStyle != null ? fontStyle.hashCode() : 0);
        result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
        result = 31 * result + marginLeft;
        result = 31 * result + marginTop;
        result = 31 * result + marginRight;
        result = 31 * result + marginBottom;
        result = 31 * result + paddingLeft;
        result = 31 * result + paddingTop;
        result = 31 * result + (visible ? 1 : 0);
        result = 31 * result + (contentDescription != null ? contentDescription.hashCode() : 0);
        result = 31 * result + (scaleX != +0.0f ? Float.floatToIntBits(scaleX) : 0);
        result = 31 * result + (scaleY != +0.0f ? Float.floatToIntBits(scaleY) : 0);
        result = 31 * result + (pivotX != +0.0f ? Float.floatToIntBits(pivotX) : 0);
        result = 31 * result + (pivotY != +0.0f ? Float.floatToIntBits(pivotY) : 0);
        return result;
    }
}
