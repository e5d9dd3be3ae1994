package com.raltalor.purple.storytellingengine.android.widget;

/**
 * A listener that is notified when a signal {@link WidgetExpression} was received.
 */
public interface SignalListener {

    /**
     * Called for each dispatch after the output has been applied, and just before onSignalValue
     * for the same expression.
     */
    void onSignal(WidgetExpression expression);

    /**
     * Notifies listeners of a signal value evaluation.
     *
     * @param expression {@link WidgetExpression} that was evaluated
     * @param value      the evaluated value of the {@link WidgetExpression}
     */
    void onSignalValue(WidgetExpression expression, double value);
}
