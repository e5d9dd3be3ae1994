/*
 * Contract for an engine that loads a stage file by name, optionally together with a
 * StorytellingBundle of the kind saveState returns. It exposes the engine's config, view, log,
 * DisplayInfo environment, executors, transition manager and root stage controller. Widget
 * controllers register with it, and destroy ends it.
 */
package com.raltalor.purple.storytellingengine.android;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.view.StorytellingView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.SignalDispatcher;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.TransitionManager;

public interface StorytellingEngine {

    String getFilename();

    StorytellingConfig getConfig();

    StorytellingView getView();

    StorytellingLog getLog();

    /**
     * Returns the per-activity DisplayInfo whose getOrCreateEngine created this engine.
     */
    DisplayInfo getEnvironment();

    boolean isReady();

    boolean isDestroyed();

    TransitionManager getTransitionManager();

    ExecutorManager getExecutors();

    StageController getRootStage();

    StorytellingBundle saveState();

    void registerController(AbstractWidgetController<? extends Widget, ? extends View> controller);

    SignalDispatcher getWidgetRegistry();

    <T> T getService(String key);

    void load(String filename);

    void loadWithState(String filename, StorytellingBundle state);

    void setPlayWhenReady(boolean playWhenReady);

    void destroy();
}
