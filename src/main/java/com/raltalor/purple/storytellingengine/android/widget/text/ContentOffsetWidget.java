/*
 * Holds a content offset range and position and publishes them to widget expressions. The setters
 * store the minimum, maximum and absolute offsets. computeRelOffset turns them into a relative
 * offset. apply writes all four values as expression variables. Call computeRelOffset before
 * apply; otherwise apply publishes a relative offset computed from older values.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.SignalOutput;
import com.raltalor.purple.storytellingengine.android.widget.AbstractSignalOutput;
import com.raltalor.purple.storytellingengine.android.widget.WidgetExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentOffsetWidget extends AbstractSignalOutput {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContentOffsetWidget.class);

    private float minOffset;

    private float maxOffset;

    private float relOffset;

    private float absOffset;

    public ContentOffsetWidget(SignalOutput signalOutput) {
        super(signalOutput);
    }

    @Override
    public void apply(WidgetExpression widgetExpression) {
        widgetExpression.setVariable("contentOffsetMin", minOffset);
        widgetExpression.setVariable("contentOffsetMax", maxOffset);
        widgetExpression.setVariable("contentOffsetRel", relOffset);
        widgetExpression.setVariable("contentOffsetAbs", absOffset);
    }

    public float getRelOffset() {
        return relOffset;
    }

    public void setMinOffset(float offset) {
        minOffset = offset;
    }

    public void setMaxOffset(float offset) {
        maxOffset = offset;
    }

    public void setAbsOffset(float offset) {
        absOffset = offset;
    }

    public void computeRelOffset() {
        // Places the absolute offset linearly within the range: min 100, max 300 and abs 200 give
        // (200-100)/(300-100) = 0.5. Values outside the range give results below 0 or above 1. If
        // min equals max, float division by zero yields Infinity, or NaN when abs also equals min.
        relOffset = (absOffset - minOffset) / (maxOffset - minOffset);
    }
}
