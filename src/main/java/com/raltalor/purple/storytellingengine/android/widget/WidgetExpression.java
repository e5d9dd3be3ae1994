package com.raltalor.purple.storytellingengine.android.widget;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * A stateful object that wraps the expression of a {@link SignalInput}.
 */
public class WidgetExpression {

    private final SignalInput model;

    private final Expression expression;

    /**
     * Creates a new instance of this class.
     *
     * @param model {@link SignalInput}
     * @return new instance of {@link WidgetExpression}
     */
    public static WidgetExpression create(SignalInput model) {
        return new WidgetExpression(model);
    }

    /**
     * Constructor.
     *
     * @param model {@link SignalInput}
     */
    private WidgetExpression(SignalInput model) {
        this.model = model;
        String expressionAsString = model.getFormula();
        // The formula is parsed once, here. A formula that does not parse makes the builder throw,
        // so SignalDispatcher.register fails for that input.
        this.expression = new ExpressionBuilder(expressionAsString).variables(model.getVariables()).build();
    }

    /**
     * Returns this {@link WidgetExpression}'s model object.
     *
     * @return the {@link SignalInput} associated to this {@link WidgetExpression}
     */
    public SignalInput getModel() {
        return model;
    }

    /**
     * Set a new variable value.
     *
     * @param name  the name of the variable
     * @param value the value of the variable
     */
    public void setVariable(String name, double value) {
        // A value stays set across evaluations until it is overwritten.
        expression.setVariable(name, value);
    }

    /**
     * Evaluates the expression with the current variable values.
     *
     * @return The result of the expression.
     */
    public double evaluate() {
        // exp4j throws if a declared variable has not been given a value yet.
        return expression.evaluate();
    }
}
