/*
 * Walks widget models and controllers. It goes upward through getParent chains to find scenes and
 * the outermost stage, and downward, depth-first, through stages' scenes and containers' children
 * to find a widget, a controller or nested stages. The view helpers walk Android ViewParent chains
 * upward from a view in the same way. Searches return the first match or null, while list results
 * are empty rather than null.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.view.View;
import android.view.ViewParent;

import com.raltalor.purple.storytellingengine.android.view.ZoomablePagingScrollView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Trigger;
import com.raltalor.purple.storytellingengine.android.widget.VersionInfo;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainer;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerController;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneModel;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Look-ups in the widget model and controller trees of a stage.
 */
public final class NullChecks {

    private NullChecks() {
    }

    /**
     * Returns the value unchanged so it can be checked inline; null throws a NullPointerException
     * without a message.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Returns the first trigger, in the widget's order, whose name equals the given one, or null;
     * a null name throws.
     */
    public static Trigger findTrigger(Widget widget, String name) {
        for (Trigger trigger : widget.getTriggers()) {
            if (name.equals(trigger.getName())) {
                return trigger;
            }
        }
        return null;
    }

    /** The scenes leading to the given one, outermost first: each scene's stage lies in the scene before it. */
    public static Deque<SceneModel> getScenePath(SceneModel scene) {
        // The loop starts at the scene itself, so the scene ends the path. A scene S2 inside a
        // stage inside scene S1 gives [S1, S2]; a scene with no scene above gives just itself.
        Deque<SceneModel> path = new ArrayDeque<>();
        for (Widget widget = scene; widget != null; widget = widget.getParent()) {
            if (widget instanceof SceneModel) {
                path.addFirst((SceneModel) widget);
            }
        }
        return path;
    }

    public static SceneModel getSceneOf(Widget widget) {
        // Starts at the parent, so a scene passed in yields its enclosing scene, not itself; null
        // when no scene lies above.
        for (Widget parent = widget.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof SceneModel) {
                return (SceneModel) parent;
            }
        }
        return null;
    }

    public static VersionInfo getVersionInfo(Widget widget) {
        StageWidget root = null;
        // The loop keeps the last stage it finds, which is the outermost, so nested stages report
        // the root stage's version info. A widget outside any stage gets a new default
        // VersionInfo.
        for (Widget w = widget; w != null; w = w.getParent()) {
            if (w instanceof StageWidget) {
                root = (StageWidget) w;
            }
        }
        return root != null ? root.getVersionInfo() : new VersionInfo();
    }

    public static Widget findElement(Widget root, String identifier) {
        return find(root, identifier, false);
    }

    public static Widget findElementByAlias(Widget root, String alias) {
        return find(root, alias, true);
    }

    private static Widget find(Widget widget, String key, boolean byAlias) {
        // The widget is checked before its children, so a match wins over its descendants and
        // earlier children win over later ones. A null key throws, while widgets with null
        // identifiers or aliases simply don't match.
        if (key.equals(byAlias ? widget.getAlias() : widget.getIdentifier())) {
            return widget;
        }
        // Stages are searched through their scenes and containers through their children; any
        // other widget is a leaf.
        List<? extends Widget> children = widget instanceof StageWidget ? ((StageWidget) widget).getScenes()
                : widget instanceof WidgetContainer ? ((WidgetContainer) widget).getChildren() : new ArrayList<Widget>();
        for (Widget child : children) {
            Widget found = find(child, key, byAlias);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<AbstractWidgetController<? extends Widget, ? extends View>> getChildren(
            AbstractWidgetController<? extends Widget, ? extends View> controller) {
        List<AbstractWidgetController<? extends Widget, ? extends View>> children = new ArrayList<>();
        // Children come from map values, so search order follows the maps' iteration order; other
        // controllers have no children.
        if (controller instanceof StageController) {
            children.addAll(((StageController) controller).getSceneControllers().values());
        } else if (controller instanceof WidgetContainerController) {
            children.addAll(((WidgetContainerController<?, ?>) controller).getChildrenByName().values());
        }
        return children;
    }

    /** The stages inside the given controller, not counting stages inside those. */
    public static List<StageController> getChildStages(AbstractWidgetController<? extends Widget, ? extends View> controller) {
        List<StageController> stages = new ArrayList<>();
        for (AbstractWidgetController<? extends Widget, ? extends View> child : getChildren(controller)) {
            // A stage is collected without looking inside it, so stages nested in a found stage
            // are left out.
            if (child instanceof StageController) {
                stages.add((StageController) child);
            } else {
                stages.addAll(getChildStages(child));
            }
        }
        return stages;
    }

    public static AbstractWidgetController<? extends Widget, ? extends View> findController(
            AbstractWidgetController<? extends Widget, ? extends View> controller, String identifier) {
        // A null controller gives null rather than throwing.
        if (controller == null) {
            return null;
        }
        if (identifier.equals(controller.getWidget().getIdentifier())) {
            return controller;
        }
        for (AbstractWidgetController<? extends Widget, ? extends View> child : getChildren(controller)) {
            AbstractWidgetController<? extends Widget, ? extends View> found = findController(child, identifier);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The scroll views holding the given view, nearest first. */
    public static List<ZoomablePagingScrollView> getScrollViewsAbove(View view) {
        List<ZoomablePagingScrollView> scrollViews = new ArrayList<>();
        // Starts at the parent, so the view itself is never included, and it goes past the first
        // match, so every enclosing scroll view is returned.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ZoomablePagingScrollView) {
                scrollViews.add((ZoomablePagingScrollView) parent);
            }
        }
        return scrollViews;
    }

    /** The views of the given type holding the given view, nearest first. */
    public static <T> List<T> findParentsOfType(View view, Class<T> type) {
        List<T> parents = new ArrayList<>();
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (type.isInstance(parent)) {
                parents.add(type.cast(parent));
            }
        }
        return parents;
    }
}
