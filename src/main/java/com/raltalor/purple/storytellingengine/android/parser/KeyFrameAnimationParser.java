/*
 * Builds a KeyFrameAnimation from its duration, timing function and loop attributes. Its keyFrame
 * children are handed to the registered keyFrame handler.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.animation.KeyFrame;
import com.raltalor.purple.storytellingengine.android.widget.animation.KeyFrameAnimation;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class KeyFrameAnimationParser extends ElementHandler<KeyFrameAnimation, Widget> {
    protected void applyAttribute(KeyFrameAnimation element, String name, String value, Widget widget) {
        // duration becomes a double and throws NumberFormatException when malformed;
        // timingFunction and loop are stored as raw strings.
        if ("duration".equals(name)) {
            element.setDuration(parseDouble(value));
        } else if ("timingFunction".equals(name)) {
            element.setTimingFunction(value);
        } else if ("loop".equals(name)) {
            element.setLoop(value);
        }
    }

    protected void applyChild(KeyFrameAnimation element, String nodeName, Node node, Widget widget) {
        KeyFrame childElement;
        // Children other than keyFrame are ignored. Each key frame is parsed with the widget as
        // parent and added in document order, and null results are skipped.
        if ("keyFrame".equals(nodeName)) {
            ElementHandler parser = this.registry.lookup("keyFrame");
            childElement = (KeyFrame) parser.parse(node, widget);
            if (childElement != null) {
                element.addKeyFrame(childElement);
            }
        }
    }

    protected List<String> getElementNames() {
        return Collections.singletonList("keyFrameAnimation");
    }

    protected KeyFrameAnimation createElement(Node node) {
        return new KeyFrameAnimation();
    }

    protected void applyToWidget(Widget widget, KeyFrameAnimation element) {
        finishAnimation(widget, element);
    }

    /**
     * Empty hook, reached through applyToWidget, that lets subclasses act once all attributes and
     * key frames are applied.
     */
    protected void finishAnimation(Widget widget, KeyFrameAnimation element) {
    }

    public KeyFrameAnimationParser(ParseContext context) {
        super(context);
    }
}
