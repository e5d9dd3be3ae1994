package com.raltalor.purple.storytellingengine.android.widget;

/**
 * Abstract Signal Output.
 */
public abstract class AbstractSignalOutput {

    /**
     * Read by SignalDispatcher, which routes this output to the listeners registered under the
     * model's identifier.
     */
    protected final SignalOutput model;

    /**
     * Constructor.
     *
     * @param model {@link SignalOutput}
     */
    protected AbstractSignalOutput(SignalOutput model) {
        this.model = model;
    }

    /**
     * Returns this object's underlying model object.
     *
     * @return {@link SignalOutput}
     */
    public SignalOutput getModel() {
        return model;
    }

    @Override
    public String toString() {
        return String.format("SignalOutput{mSignalOutputModel=%s}", model);
    }

    /**
     * Applies this signal to the given expression.
     *
     * @param expression the {@link WidgetExpression} to apply this signal to
     */
    public abstract void apply(WidgetExpression expression);
}
