/*
 * Builds one KeyFrame from its keyTime and timingFunction attributes and from its alpha,
 * transform, anchor point and style child elements. Point and transform values are read straight
 * from named attributes, and the style child goes through the registry's style handler.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import android.util.Pair;

import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.animation.KeyFrame;
import com.raltalor.purple.storytellingengine.android.widget.animation.Transform;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class KeyFrameParser extends ElementHandler<KeyFrame, Widget> {
    protected void applyAttribute(KeyFrame element, String name, String value, Widget widget) {
        if ("keyTime".equals(name)) {
            // keyTime is parsed as a float; malformed text throws NumberFormatException.
            element.setKeyTime(parseFloat(value));
        } else if ("timingFunction".equals(name)) {
            element.setTimingFunction(value);
        }
    }

    protected void applyChild(KeyFrame element, String nodeName, Node node, Widget widget) {
        if ("alpha".equals(nodeName)) {
            element.setAlpha(parseAlpha(node));
        } else if ("transform".equals(nodeName)) {
            element.setTransform(parseTransform(node));
        } else if ("anchorPoint".equals(nodeName) || "rotationCenter".equals(nodeName)) {
            Pair<Float, Float> point = parsePoint(node);
            element.setCenterX(((Float) point.first).floatValue());
            element.setCenterY(((Float) point.second).floatValue());
        } else if ("style".equals(nodeName)) {
            // The style is parsed with the key frame itself as parent, not the widget.
            ElementHandler parser = this.registry.lookup("style");
            element.setStyle((WidgetStyle) parser.parse(node, element));
        }
    }

    protected List<String> getElementNames() {
        return Collections.singletonList("keyFrame");
    }

    protected KeyFrame createElement(Node node) {
        return new KeyFrame();
    }

    protected void applyToWidget(Widget widget, KeyFrame element) {
        finishKeyFrame(widget, element);
    }

    protected void finishKeyFrame(Widget widget, KeyFrame element) {
    }

    public KeyFrameParser(ParseContext context) {
        super(context);
    }

    /**
     * The value attribute is required: without it, getNamedItem returns null and the call throws
     * NullPointerException.
     */
    private float parseAlpha(Node node) {
        return parseFloat(node.getAttributes().getNamedItem("value").getNodeValue());
    }

    private Transform parseTransform(Node node) {
        Transform transform = new Transform();
        NamedNodeMap attributes = node.getAttributes();
        // rotateX and rotateY are optional and are left unset when absent; the other five
        // attributes are required.
        Node rotateXItem = attributes.getNamedItem("rotateX");
        if (rotateXItem != null) {
            transform.setRotateX(parseFloat(rotateXItem.getNodeValue()));
        }
        Node rotateYItem = attributes.getNamedItem("rotateY");
        if (rotateYItem != null) {
            transform.setRotateY(parseFloat(rotateYItem.getNodeValue()));
        }
        transform.setRotateZ(parseFloat(attributes.getNamedItem("rotateZ").getNodeValue()));
        transform.setScaleX(parseFloat(attributes.getNamedItem("scaleX").getNodeValue()));
        transform.setScaleY(parseFloat(attributes.getNamedItem("scaleY").getNodeValue()));
        // Translations go through parseInt and are truncated, so "10.6" becomes 10, while rotation
        // and scale keep their fractions.
        transform.setTranslateX(parseInt(attributes.getNamedItem("translateX").getNodeValue()));
        transform.setTranslateY(parseInt(attributes.getNamedItem("translateY").getNodeValue()));
        return transform;
    }

    private Pair<Float, Float> parsePoint(Node node) {
        // Both the x and y attributes are required and are parsed as floats.
        float x = parseFloat(node.getAttributes().getNamedItem("x").getNodeValue());
        float y = parseFloat(node.getAttributes().getNamedItem("y").getNodeValue());
        return new Pair<>(Float.valueOf(x), Float.valueOf(y));
    }
}
