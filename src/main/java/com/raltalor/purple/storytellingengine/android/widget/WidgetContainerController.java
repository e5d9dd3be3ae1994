/*
 * A base controller for container widgets that builds one child controller per child widget,
 * ordered by view position, and forwards its lifecycle calls to every child: layout, scale, saving
 * state, play state, preload, load, unload, destroy, activity results and visible-rect updates.
 * Children are kept in an ordered list, used for all iteration, and in an identifier-keyed map;
 * registerChild fills both together. Loading completes only once every child reports loaded.
 * Actions go to this controller first and then to children in order. Entry and named animation
 * requests both return the shared ControllerGroup that holds all children.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.WidgetControllerFactory;
import com.raltalor.purple.storytellingengine.android.util.ViewHelper;
import com.raltalor.purple.storytellingengine.android.widget.animation.WidgetPlayback;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WidgetContainerController<W extends WidgetContainer, V extends View>
        extends AbstractWidgetController<W, V> {

    static final Logger LOG = LoggerFactory.getLogger(WidgetContainerController.class);

    /**
     * Insertion order matches the sorted child order. A duplicate identifier replaces the earlier
     * map entry, while the list keeps both controllers.
     */
    protected final Map<String, AbstractWidgetController<? extends Widget, ? extends View>> childrenByName =
            new LinkedHashMap<>();

    protected final List<AbstractWidgetController<? extends Widget, ? extends View>> children = new ArrayList<>();

    /**
     * Receives the children list at the end of the constructor and is started or stopped whenever
     * the play state changes.
     */
    protected final ControllerGroup sharedState = new ControllerGroup();

    protected WidgetContainerController(StorytellingEngine environment,
            W widget,
            AbstractWidgetController<? extends Widget, ? extends View> parentController) {
        super(environment, widget, parentController);
        // Sorts a copy so the widget's own child list is not reordered; the sort is stable, so
        // positions 3, 1, 3 become 1, 3, 3 with the two 3s in their original order.
        List<STWidget> childWidgets = new ArrayList<>(widget.getChildren());

        // sort list of widgets
        Collections.sort(childWidgets, (a, b) -> Integer.valueOf(a.getViewPosition()).compareTo(b.getViewPosition()));

        WidgetControllerFactory factory = environment.getConfig().getWidgetControllerFactory();

        for (STWidget childWidget : childWidgets) {
            // A null controller means the child widget is skipped entirely: no view, no loading
            // and no actions reach it.
            AbstractWidgetController childController = factory.createController(environment, childWidget, this);
            if (childController != null) {
                registerChild(childWidget, childController);
            }
        }
        // Runs after every child is registered so the group is given the complete list.
        sharedState.setControllers(children);
    }

    @Override
    protected void applyLayout(View layoutView, ViewGroup parent) {
        super.applyLayout(layoutView, parent);

        // The layout view must be a WidgetContainerView, otherwise this cast throws
        // ClassCastException.
        WidgetContainerView layoutGroup = (WidgetContainerView) layoutView;

        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController controller = children.get(i);
            // Views are added in list order, so by default a later child is drawn above an earlier
            // one.
            View view = controller.createView(layoutGroup);
            layoutGroup.addView(view);
        }
    }

    @Override
    public void saveState(StorytellingBundle savedInstanceState) {
        super.saveState(savedInstanceState);
        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController<? extends Widget, ? extends View> child = children.get(i);
            child.saveState(savedInstanceState);
        }
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController<? extends Widget, ? extends View> child = children.get(i);
            child.setScale(scale);
        }
    }


    @Override
    protected void onPlayingChanged(boolean isPlaying) {
        super.onPlayingChanged(isPlaying);

        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController<? extends Widget, ? extends View> child = children.get(i);
            child.setPlaying(isPlaying);
        }

        // The group is started or stopped only after every child has received the new play state.
        if (isPlaying) {
            sharedState.start();
        } else {
            sharedState.stop();
        }
    }

    @Override
    public void destroy() {
        // Children are destroyed before this controller's own teardown.
        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController controller = children.get(i);
            controller.destroy();
        }
        super.destroy();
    }

    @Override
    protected void onPreload() throws IOException {
        if (!children.isEmpty()) {
            for (int i = 0, s = children.size(); i < s; i++) {
                AbstractWidgetController controller = children.get(i);
                // An IOException from one child ends the loop and propagates, so later children
                // are left unpreloaded.
                controller.preload();
            }
        }
    }

    @Override
    protected void loadContent(StorytellingBundle metaData, final LoadCallback loadCallback) {
        if (children.isEmpty()) {
            // With no children the callback runs immediately on the calling thread instead of
            // being posted.
            loadCallback.onLoaded();
        } else {
            int numberOfChildren = children.size();
            // One counter and one listener are shared by all children; with 3 children the counter
            // goes 3, 2, 1, 0, and the callback fires only at 0.
            final AtomicInteger counter = new AtomicInteger(numberOfChildren);
            LoadListener listener = () -> onChildLoaded(counter, loadCallback);

            for (int i = 0; i < numberOfChildren; i++) {
                AbstractWidgetController controller = children.get(i);
                controller.load(metaData, listener);
            }
        }
    }

    private void onChildLoaded(AtomicInteger counter, LoadCallback loadCallback) {
        // The atomic decrement lets exactly one report, the last, reach zero even when children
        // report from different threads.
        if (counter.decrementAndGet() == 0) {
            // only call done if all children are loaded
            ViewHelper.post(view, loadCallback::onLoaded);
        } else if (counter.get() < 0) {
            // A report arriving after the counter reached zero drives it negative, which is
            // treated as an error.
            throw new IllegalStateException("Too many widgets loaded");
        }
    }

    @Override
    protected void onUnload() {
        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController controller = children.get(i);

            // Only children whose state ordinal is at or beyond READY are cancelled, so this
            // depends on the declaration order of WidgetState.
            if (controller.getState().ordinal() >= WidgetState.READY.ordinal()) {
                controller.cancelLoad();
            }
        }
    }

    @Override
    public WidgetPlayback getEnterAnimation() {
        return sharedState;
    }

    @Override
    public WidgetPlayback getAnimation(String animationId) {
        // The animation id is ignored; every request returns the same group.
        return sharedState;
    }

    @Override
    public boolean routeAction(WidgetAction action) {
        // Routing stops here only if the action is both handled and consumed; an action that is
        // handled but not consumed still goes on to the children.
        if (super.routeAction(action) && action.isConsumed()) {
            return true;
        }

        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController<? extends Widget, ? extends View> widget = children.get(i);
            // The first child that handles and consumes the action ends routing, and later
            // children are not visited.
            if (widget.routeAction(action) && action.isConsumed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onAction(AbstractWidgetController<? extends Widget, ? extends View> controller, WidgetAction action) {
        if (super.onAction(controller, action)) {
            return true;
        }
        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController<? extends Widget, ? extends View> widget = children.get(i);
            // dispatch from parent to all children
            if (widget != controller) {
                // The source controller is skipped so an action is not echoed back to it, and this
                // container is passed on as the new source; the first child returning true stops
                // dispatch.
                if (widget.onAction(this, action)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAction(WidgetAction action) {
        LOG.trace("{}{}\n{}\tonStorytellingAction[action={}]",
                getIndent(),
                this.getClass().getSimpleName(),
                getIndent(),
                action);
        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController<? extends Widget, ? extends View> widget = children.get(i);
            widget.onAction(action);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Children receive the result before this controller does, the same order that
        // onVisibleRect uses.
        for (AbstractWidgetController<? extends Widget, ? extends View> controller : children) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onVisibleRect(Rect globalVisibleRect) {
        for (int i = 0, s = children.size(); i < s; i++) {
            AbstractWidgetController controller = children.get(i);
            controller.onVisibleRect(globalVisibleRect);
        }
        super.onVisibleRect(globalVisibleRect);
    }

    /**
     * Returns the child controllers keyed by the identifier of their widget.
     *
     * @return unmodifiable {@link Map} of child controllers
     */
    public Map<String, AbstractWidgetController<? extends Widget, ? extends View>> getChildrenByName() {
        // The returned view is read-only but reflects the live map.
        return Collections.unmodifiableMap(childrenByName);
    }

    /**
     * Registers a child controller with an widget.
     *
     * @param child the model
     * @param controller the corresponding controller
     */
    private void registerChild(STWidget child, AbstractWidgetController<? extends Widget,? extends View> controller) {
        // Filling the map and the list together keeps them in step, apart from duplicate
        // identifiers, which overwrite only the map entry.
        childrenByName.put(child.getIdentifier(), controller);
        children.add(controller);
    }
}
