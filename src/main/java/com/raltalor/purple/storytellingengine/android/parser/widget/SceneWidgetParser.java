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

    private static final Logger logger = LoggerFactory.getLogger(SceneWidgetParser.class);

    public SceneWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("scene");
    }

    @Override
    protected StorytellingComponent createWidget(Node n) {
        return createSceneWidget(n);
    }

    protected SceneModel createSceneWidget(Node n) {
        return new SceneModel();
    }

    @Override
    protected void applyAttribute(StorytellingComponent el, String name, String stringValue, Object parent) {
        applyAttribute((SceneModel) el, name, stringValue, (Widget) parent);
    }

    @Override
    protected void applyAttribute(STWidget el, String name, String stringValue, Widget parent) {
        applyAttribute((SceneModel) el, name, stringValue, parent);
    }

    protected void applyAttribute(SceneModel widget, String name, String stringValue, Widget parentWidget) {
        if ("duration".equals(name)) {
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
    protected void applyChildNode(SceneModel widget, String nodeName, Node childNode, Widget parentWidget) {
        if ("signalInput".equals(nodeName)) {
            ElementHandler<SignalInput, SceneModel> parser = (ElementHandler<SignalInput, SceneModel>) com.google.common.base.n.a(parserRegistry.getParser("signalInput"));
            SignalInput signalInput = parser.createElement(childNode, widget);
            if (signalInput != null) {
                if (signalInput.isValid()) {
                    widget.addSignalInput(signalInput);
                } else {
                    logger.warn("Invalid signal input: {}", signalInput);
                    final StorytellingLog.LogMessage message = StorytellingLog.LogMessage.create(SceneWidgetParser.class.getSimpleName())
                            .setMessage("Invalid signal input: %s", signalInput)
                            .setLevel(StorytellingLog.LogMessage.LogLevel.WARN)
                            .build();
                    storytellingLog.log(message);
                }
            }
        } else {
            super.applyChildNode(widget, nodeName, childNode, parentWidget);
        }
    }

    @Override
    protected void applyChildNode(WidgetContainer widget, String nodeName, Node childNode, Widget parentWidget) {
        applyChildNode((SceneModel) widget, nodeName, childNode, parentWidget);
    }

    @Override
    protected void applyChildNode(StorytellingComponent widget, String nodeName, Node childNode, Object parentWidget) {
        applyChildNode((SceneModel) widget, nodeName, childNode, (Widget) parentWidget);
    }

    @Override
    protected void applyChildNode(Widget widget, String nodeName, Node childNode, Widget parentWidget) {
        applyChildNode((SceneModel) widget, nodeName, childNode, parentWidget);
    }
}
