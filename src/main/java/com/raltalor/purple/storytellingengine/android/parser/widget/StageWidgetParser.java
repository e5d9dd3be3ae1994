/*
 * Turns a stage element into a StageWidget through three hooks: createElement builds the widget
 * and its scrolling options, applyAttribute sets each stage attribute, and applyChild adds each
 * scene and transition. Attribute and child names it does not recognise go to the superclass.
 * Scenes are parsed by the registered SceneWidgetParser with the stage as parent, and transitions
 * by whichever handler is registered for a name ending in Transition.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneModel;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Parser of {@code <stage>}: its scenes, the transitions after them, scrolling, zoom and format version.
 */
public class StageWidgetParser extends AttributeParser<StageWidget> {

    public StageWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        // The stage element is the only one this parser handles.
        return Collections.singletonList("stage");
    }

    @Override
    protected StageWidget createElement(Node node) {
        StageWidget stage = new StageWidget();
        NamedNodeMap attributes = node.getAttributes();
        Node direction = attributes.getNamedItem("scrollingDirection");
        // Scrolling options are created only when scrollingDirection is given, and then each
        // missing flag counts as false: for example, only paginated set to true gives paginated
        // true and both bounce and showsScrollIndicators false.
        if (direction != null) {
            stage.setScrollingOptions(new ScrollingOptions(ScrollingOptions.ScrollingDirection.parse(direction.getNodeValue()),
                    isTrue(attributes, "paginated"), isTrue(attributes, "bounce"), isTrue(attributes, "showsScrollIndicators")));
        }
        return stage;
    }

    private static boolean isTrue(NamedNodeMap attributes, String name) {
        Node attribute = attributes.getNamedItem(name);
        // An absent attribute is false; parseBoolean decides a present one.
        return attribute != null && parseBoolean(attribute.getNodeValue());
    }

    @Override
    protected void applyAttribute(StageWidget stage, String name, String value, Widget parentWidget) {
        // Each recognised name sets one stage property; version and platform are stored in the
        // stage's version info as the given strings.
        if ("loop".equals(name)) {
            stage.setLooping(parseBoolean(value));
        } else if ("zoomable".equals(name)) {
            stage.setZoomable(parseBoolean(value));
        } else if ("minScale".equals(name)) {
            stage.setMinScale(parseFloat(value));
        } else if ("maxScale".equals(name)) {
            stage.setMaxScale(parseFloat(value));
        } else if ("initialScrollX".equals(name)) {
            stage.setInitialScrollX(parseInt(value));
        } else if ("initialScrollY".equals(name)) {
            stage.setInitialScrollY(parseInt(value));
        } else if ("version".equals(name)) {
            stage.getVersionInfo().setVersion(value);
        } else if ("platform".equals(name)) {
            stage.getVersionInfo().setPlatform(value);
        } else {
            // Any other attribute is applied by the superclass.
            super.applyAttribute(stage, name, value, parentWidget);
        }
    }

    @Override
    protected void applyChild(StageWidget stage, String nodeName, Node childNode, Widget parentWidget) {
        ElementHandler<?, ?> handler = registry.lookup(nodeName);
        // Decided by handler type rather than by name, so any element whose registered handler is
        // a SceneWidgetParser is taken as a scene.
        if (handler instanceof SceneWidgetParser) {
            SceneModel scene = (SceneModel) ((SceneWidgetParser) handler).parse(childNode, stage);
            // A null parse result is skipped; a parsed scene gets the stage as its parent before
            // it is added.
            if (scene != null) {
                scene.setParent(stage);
                stage.addScene(scene);
            }
        } else if (nodeName.endsWith("Transition") && handler != null) {
            @SuppressWarnings("unchecked")
            Transition transition = ((ElementHandler<? extends Transition, StageWidget>) handler).parse(childNode, stage);
            // A null transition is dropped.
            if (transition != null) {
                stage.addTransition(transition);
            }
        } else {
            super.applyChild(stage, nodeName, childNode, parentWidget);
        }
    }
}
