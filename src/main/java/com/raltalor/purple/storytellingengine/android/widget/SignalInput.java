/*
 * Holds one signal input's output reference, target property, formula and variable set as plain
 * values; isValid tells whether the first three are present.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;

import java.util.Collections;
import java.util.Set;

/**
 * {@code <signalInput outputRef property formula>}: sets a property of its widget from a formula over the variables
 * of a signal output.
 */
public class SignalInput extends StorytellingComponent {

    private String outputRef;

    private String property;

    private String formula;

    /**
     * Empty rather than null until set, so it can be iterated without a check.
     */
    private Set<String> variables = Collections.emptySet();

    public String getOutputRef() {
        return outputRef;
    }

    public void setOutputRef(String outputRef) {
        this.outputRef = outputRef;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Set<String> getVariables() {
        return variables;
    }

    public void setVariables(Set<String> variables) {
        this.variables = variables;
    }

    public boolean isValid() {
        // TextUtils.isEmpty is true for null and for length zero, so each of the three must be
        // non-empty; the variable set is not checked.
        return !TextUtils.isEmpty(outputRef) && !TextUtils.isEmpty(property) && !TextUtils.isEmpty(formula);
    }
}
