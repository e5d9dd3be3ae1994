/*
 * Parses scene elements as containers, adding the duration attribute and signalInput children.
 * Signal inputs that pass isValid are added to the scene through addWidget, not through a separate
 * signal-input setter; invalid ones are logged and dropped. The overloads for wider element types
 * all cast to SceneModel and forward, so every route ends in the SceneModel versions.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainer;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneModel;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Parser for {@link SceneModel}s.
 */
public class SceneWidgetParser extends ContainerParser {

    /**
     * Used only for the warning about an invalid signal input.
     */
    private static final Logger logger = LoggerFactory.getLogger(SceneWidgetParser.class);

    public SceneWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("scene");
    }

    @Override
    protected StorytellingComponent createElement(Node n) {
        return createSceneWidget(n);
    }

    protected SceneModel createSceneWidget(Node n) {
        return new SceneModel();
    }

    @Override
    protected void applyAttribute(StorytellingComponent el, String name, String stringValue, Object parent) {
        // Throws ClassCastException unless the element is a SceneModel and the parent is a Widget
        // or null.
        applyAttribute((SceneModel) el, name, stringValue, (Widget) parent);
    }

    @Override
    protected void applyAttribute(STWidget el, String name, String stringValue, Widget parent) {
        applyAttribute((SceneModel) el, name, stringValue, parent);
    }

    protected void applyAttribute(SceneModel widget, String name, String stringValue, Widget parentWidget) {
        if ("duration".equals(name)) {
            // Parsed as a float with no range check; other attribute names go to container
            // parsing.
            widget.setDuration(parseFloat(stringValue));
        } else {
            super.applyAttribute(widget, name, stringValue, parentWidget);
        }
    }

    @Override
    protected void applyAttribute(Widget el, String name, String stringValue, Widget parent) {
        applyAttribute((SceneModel) el, name, stringValue, parent);
    }

    @SuppressWarnings("unchecked")
    protected void applyChild(SceneModel widget, String nodeName, Node childNode, Widget parentWidget) {
        if ("signalInput".equals(nodeName)) {
            // Guava's checkNotNull throws NullPointerException here, at once, when no signalInput
            // handler is registered.
            ElementHandler<SignalInput, SceneModel> parser = (ElementHandler<SignalInput, SceneModel>) com.google.common.base.Preconditions.checkNotNull(registry.lookup("signalInput"));
            SignalInput signalInput = parser.parse(childNode, widget);
            // A null result is skipped without a log entry; only results for which isValid returns
            // true are added to the scene.
            if (signalInput != null) {
                if (signalInput.isValid()) {
                    widget.addWidget(signalInput);
                } else {
                    logger.warn("Invalid signal input: {}", signalInput);
                    final StorytellingLog.LogMessage message = StorytellingLog.LogMessage.builder(SceneWidgetParser.class.getSimpleName())
                            .setFormattedText("Invalid signal input: %s", signalInput)
                            .setLevel(StorytellingLog.LogMessage.LogLevel.WARN)
                            .build();
                    // Invalid inputs are reported twice, as an slf4j warning and as a WARN entry
                    // in the storytelling log, and are then discarded.
                    log.log(message);
                }
            }
        } else {
            super.applyChild(widget, nodeName, childNode, parentWidget);
        }
    }

    @Override
    protected void applyChild(WidgetContainer widget, String nodeName, Node childNode, Widget parentWidget) {
        applyChild((SceneModel) widget, nodeName, childNode, parentWidget);
    }

    @Override
    protected void applyChild(StorytellingComponent widget, String nodeName, Node childNode, Object parentWidget) {
        applyChild((SceneModel) widget, nodeName, childNode, (Widget) parentWidget);
    }

    @Override
    protected void applyChild(Widget widget, String nodeName, Node childNode, Widget parentWidget) {
        applyChild((SceneModel) widget, nodeName, childNode, parentWidget);
    }
}
