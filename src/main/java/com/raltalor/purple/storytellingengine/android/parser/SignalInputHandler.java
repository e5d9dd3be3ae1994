/*
 * Reads signalInput elements into SignalInput objects for a widget. The outputRef and property
 * attributes are stored as written. A non-empty formula has its {{ }} markers stripped, and the
 * names between them are collected as variables. applyToWidget warns, without throwing, for each
 * of the three values that is still empty, and child elements go to applyNodeValue, which does
 * nothing here. The parent is typed Object, but every override casts it to STWidget.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

public class SignalInputHandler extends ElementHandler<SignalInput, Object> {

    @Override
    protected void applyToWidget(Object widget, SignalInput child) {
        // The cast throws ClassCastException if this handler is used under a parent that is not an
        // STWidget.
        checkSignalInput((STWidget) widget, child);
    }

    @Override
    protected void applyAttribute(SignalInput child, String name, String value, Object widget) {
        applyValue(child, name, value, (STWidget) widget);
    }

    @Override
    protected void applyChild(SignalInput child, String nodeName, Node node, Object widget) {
        applyNodeValue(child, nodeName, node, (STWidget) widget);
    }

    @Override
    protected SignalInput createElement(Node node) {
        return createWidget(node);
    }

    public SignalInputHandler(ParseContext context) {
        super(context);
    }

    protected void checkSignalInput(STWidget widget, SignalInput child) {
        // Each check is separate, so an element missing all three values produces three WARN
        // entries.
        if (TextUtils.isEmpty(child.getOutputRef())) {
            log.log(StorytellingLog.LogMessage.builder(SignalInputHandler.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.WARN)
                    .setFormattedText("signalInput has no valid outputRef for widget %s", widget.getIdentifier())
                    .build());
        }
        if (TextUtils.isEmpty(child.getProperty())) {
            log.log(StorytellingLog.LogMessage.builder(SignalInputHandler.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.WARN)
                    .setFormattedText("signalInput has no valid property for widget %s", widget.getIdentifier())
                    .build());
        }
        if (TextUtils.isEmpty(child.getFormula())) {
            log.log(StorytellingLog.LogMessage.builder(SignalInputHandler.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.WARN)
                    .setFormattedText("signalInput has no valid formula for widget %s", widget.getIdentifier())
                    .build());
        }
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("signalInput");
    }

    protected SignalInput createWidget(Node node) {
        return new SignalInput();
    }

    /**
     * Attributes other than these three are ignored here rather than passed to a base handler, and
     * an empty formula is skipped, so the formula stays as it was.
     */
    protected void applyValue(SignalInput child, String name, String value, STWidget widget) {
        if ("outputRef".equals(name)) {
            child.setOutputRef(value);
        } else if ("property".equals(name)) {
            child.setProperty(value);
        } else if ("formula".equals(name) && !TextUtils.isEmpty(value)) {
            parseFormula(child, value);
        }
    }

    // Stores the formula without the {{ }} markers and collects the names enclosed by them as variables.
    private void parseFormula(SignalInput child, String value) {
        final String formula = value.replace("{{", "").replace("}}", "");
        child.setFormula(formula);

        // The match is non-greedy, so "{{a}}+{{b}}" yields a and b rather than one match spanning
        // both.
        final String regex = "\\{\\{(.*?)\\}\\}";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(value);

        final Set<String> variables = new HashSet<>();
        while (matcher.find()) {
            // For "{{x}} * 2 + {{x}}", the stored formula is "x * 2 + x" and the set holds only x;
            // a lone "{{y" loses its marker but adds no variable.
            variables.add(matcher.group(1));
        }

        child.setVariables(variables);
    }

    protected void applyNodeValue(SignalInput child, String nodeName, Node node, STWidget widget) {
    }
}
