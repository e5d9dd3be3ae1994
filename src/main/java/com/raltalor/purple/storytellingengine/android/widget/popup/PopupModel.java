/*
 * Holds a popup widget's settings on top of the container data from WidgetContainer: fade
 * durations, background color string, stage interaction switch and fullscreen mode.
 * PopupController reads them when laying out and measuring the popup, and equals and hashCode
 * cover all five fields plus the inherited state.
 */
package com.raltalor.purple.storytellingengine.android.widget.popup;

import com.raltalor.purple.storytellingengine.android.widget.WidgetContainer;

public class PopupModel extends WidgetContainer {
    /**
     * The fade in duration.
     */
    private float fadeInDuration;

    /**
     * The fade out duration.
     */
    private float fadeOutDuration;

    /**
     * The color of the background.
     */
    private String backgroundColor;

    /**
     * The switch to enable or disable the hide on click outside of the content.
     */
    private boolean stageInteractionEnabled;

    /**
     * The fullscreen mode to use.
     */
    private FullscreenMode fullscreenMode = FullscreenMode.OFF;

    /**
     * Requires the exact same class, so a subclass instance never equals a PopupModel; inherited
     * equality is checked before the popup fields.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (this.getClass() != o.getClass())) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final PopupModel that = (PopupModel) o;

        // Float.compare treats NaN as equal to itself, so a model with a NaN duration still equals
        // itself.
        if (Float.compare(that.fadeInDuration, this.fadeInDuration) != 0) {
            return false;
        }

        if (Float.compare(that.fadeOutDuration, this.fadeOutDuration) != 0) {
            return false;
        }

        if (this.stageInteractionEnabled != that.stageInteractionEnabled) {
            return false;
        }

        // Null-safe: two null colors are equal, a null and a non-null color are not.
        if (this.backgroundColor != null ? !this.backgroundColor.equals(that.backgroundColor) : that.backgroundColor !=
                null) {

            return false;
        }

        return this.fullscreenMode == that.fullscreenMode;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Zero durations add 0; since -0.0f == +0.0f numerically, both zeros hash alike, and the
        // result stays consistent with equals.
        result = (31 * result) + (this.fadeInDuration != +0.0f ? Float.floatToIntBits(this.fadeInDuration) : 0);
        result = (31 * result) + (this.fadeOutDuration != +0.0f ? Float.floatToIntBits(this.fadeOutDuration) : 0);
        result = (31 * result) + (this.backgroundColor != null ? this.backgroundColor.hashCode() : 0);
        result = (31 * result) + (this.stageInteractionEnabled ? 1 : 0);
        // A null mode, possible through the setter, adds 0.
        result = (31 * result) + (this.fullscreenMode != null ? this.fullscreenMode.hashCode() : 0);
        return result;
    }

    public float getFadeInDuration() {
        return this.fadeInDuration;
    }

    public void setFadeInDuration(float fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public float getFadeOutDuration() {
        return this.fadeOutDuration;
    }

    public void setFadeOutDuration(float fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Kept as a string; PopupController converts it with ColorParser when applying the layout.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isStageInteractionEnabled() {
        return this.stageInteractionEnabled;
    }

    /**
     * When true and fullscreen is off, the popup gets a transparent backdrop and no outside-tap
     * handler.
     */
    public void setStageInteractionEnabled(boolean stageInteractionEnabled) {
        this.stageInteractionEnabled = stageInteractionEnabled;
    }

    public FullscreenMode getFullscreenMode() {
        return this.fullscreenMode;
    }

    public void setFullscreenMode(FullscreenMode fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    @Override
    public String getType() {
        // Fixed type key for this widget kind.
        return "popup";
    }
}
