/*
 * Parses popup elements as containers, then adjusts the result. Each popup gets a fixed view
 * position, and its children lose their rotation when any fullscreen mode is on. In FILL_TO_WIDTH
 * mode the content is placed inside a StageWidget that scrolls in both directions; when the first
 * child is not already a stage, the children are wrapped in a generated stage and scene.
 * Popup-specific attributes are handled here and the rest go to container parsing.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.popup.FullscreenMode;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupModel;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.StageTransition;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneModel;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class PopupWidgetParser extends ContainerParser {

    public PopupWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    public StorytellingComponent parse(Node n, Object parent) {
        return parse(n, (Widget) parent);
    }

    public PopupModel parse(Node n, Widget parentWidget) {
        // Everything below reads the fullscreen mode and the children that super.parse left on the
        // popup, so it must run after that call.
        PopupModel popup = (PopupModel) super.parse(n, parentWidget);
        // Set after super.parse returns, so this value replaces any view position set during
        // parsing.
        popup.setViewPosition(1000);
        FullscreenMode fullscreenMode = popup.getFullscreenMode();
        // Any mode other than OFF, FILL_TO_WIDTH included, resets the rotation of each direct
        // child to 0.
        if (fullscreenMode != FullscreenMode.OFF) {
            List<STWidget> childWidgets = popup.getChildren();
            int childWidgetCount = childWidgets.size();
            for (int i = 0; i < childWidgetCount; i++) {
                STWidget childWidget = childWidgets.get(i);
                childWidget.setRotation(0f);
            }
        }
        final List<STWidget> childWidgets = popup.getChildren();
        // True whenever the mode is FILL_TO_WIDTH and there is at least one child; only the first
        // child is examined.
        final boolean hasSingleFixedWidthChild = fullscreenMode == FullscreenMode.FILL_TO_WIDTH && !childWidgets.isEmpty();
        if (hasSingleFixedWidthChild) {
            STWidget widget = childWidgets.get(0);
            if(!(widget instanceof StageWidget)) {
                // wrap child into stage
                StageWidget wrapperStage = new StageWidget();
                SceneModel wrapperScene = new SceneModel();
                wrapperStage.addScene(wrapperScene);
                wrapperStage.setParent(popup);
                // Ids are derived from the popup's id: a popup "intro" yields
                // "intro_popup_wrapper_stage" and "intro_popup_wrapper_scene".
                wrapperStage.setIdentifier(popup.getIdentifier() + "_popup_wrapper_stage");
                // The stage takes all four of its sizes from the first child only.
                wrapperStage.setWidth(widget.getWidth());
                wrapperStage.setContentsWidth(widget.getContentsWidth());
                wrapperStage.setHeight(widget.getHeight());
                wrapperStage.setContentsHeight(widget.getContentsHeight());
                final StageTransition transition = new StageTransition();
                wrapperStage.addTransition(transition);
                // The scene receives the same list object, so all the original children move over.
                // Only the first child, below, has its position reset to 0,0 and its parent
                // changed to the scene.
                wrapperScene.setChildren(childWidgets); // move pop up's child widgets to wrapper scene
                wrapperScene.setParent(wrapperStage);
                wrapperScene.setIdentifier(popup.getIdentifier() + "_popup_wrapper_scene");
                widget.setX(0);
                widget.setY(0);
                widget.setParent(wrapperScene);
                List<STWidget> stageChildren = Collections.singletonList((STWidget) wrapperStage);
                // The popup now holds a single-element list from Collections.singletonList, which
                // cannot be added to or changed.
                popup.setChildren(stageChildren); // replace pop up children with the stage
                widget = wrapperStage;
            }
            // At this point widget is either the original stage child or the new wrapper stage.
            StageWidget stage = (StageWidget) widget;
            ScrollingOptions scrollingOptions = stage.getScrollingOptions();
            if (scrollingOptions != null) {
                // The direction is forced to X_Y. An existing options object keeps its paging,
                // bounce and indicator flags; without one, all three flags are false.
                scrollingOptions = new ScrollingOptions(ScrollingOptions.ScrollingDirection.X_Y, scrollingOptions.isPaginated(), scrollingOptions.isBounceEnabled(), scrollingOptions.isScrollIndicatorVisible());
            } else {
                scrollingOptions = new ScrollingOptions(ScrollingOptions.ScrollingDirection.X_Y, false, false, false);
            }
            stage.setScrollingOptions(scrollingOptions);
        }

        return popup;
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("popup");
    }

    @Override
    protected StorytellingComponent createElement(Node n) {
        return createPopupWidget(n);
    }

    protected PopupModel createPopupWidget(Node n) {
        return new PopupModel();
    }

    @Override
    protected void applyAttribute(StorytellingComponent el, String name, String stringValue, Object parent) {
        // Throws ClassCastException unless the element is a PopupModel and the parent is a Widget
        // or null.
        applyAttribute((PopupModel) el, name, stringValue, (Widget) parent);
    }

    @Override
    protected void applyAttribute(STWidget el, String name, String stringValue, Widget parent) {
        applyAttribute((PopupModel) el, name, stringValue, parent);
    }

    protected void applyAttribute(PopupModel widget, String name, String stringValue, Widget parentWidget) {
        // Durations are parsed as floats with no range check. The background color is kept as raw
        // text, and fullscreenMode goes through FullscreenMode.parse.
        if ("fadeInDuration".equals(name)) {
            widget.setFadeInDuration(parseFloat(stringValue));
        } else if ("fadeOutDuration".equals(name)) {
            widget.setFadeOutDuration(parseFloat(stringValue));
        } else if ("backgroundColor".equals(name)) {
            widget.setBackgroundColor(stringValue);
        } else if ("enableStageInteraction".equals(name)) {
            widget.setStageInteractionEnabled(parseBoolean(stringValue));
        } else if ("fullscreenMode".equals(name)) {
            widget.setFullscreenMode(FullscreenMode.parse(stringValue));
        } else {
            super.applyAttribute(widget, name, stringValue, parentWidget);
        }
    }

    @Override
    protected void applyAttribute(Widget el, String name, String stringValue, Widget parent) {
        applyAttribute((PopupModel) el, name, stringValue, parent);
    }
}
