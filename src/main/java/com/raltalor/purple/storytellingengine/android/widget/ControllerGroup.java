package com.raltalor.purple.storytellingengine.android.widget;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.animation.WidgetPlayback;

import java.util.Collections;
import java.util.List;

/**
 * The playback of a container: its enter animation is complete when its children's are, and its time is theirs.
 */
public class ControllerGroup extends WidgetPlayback {

    /**
     * Stays empty until setControllers is called, and an empty group counts as complete.
     */
    private List<AbstractWidgetController<? extends Widget, ? extends View>> controllers = Collections.emptyList();

    public ControllerGroup() {
        // The group has no animations of its own.
        super(Collections.emptyList());
    }

    public void setControllers(List<AbstractWidgetController<? extends Widget, ? extends View>> controllers) {
        this.controllers = controllers;
    }

    // the children's playbacks follow their own triggers and signals: the group has nothing to run itself
    public void start() {
    }

    public void stop() {
    }

    @Override
    public void seekTo(long time) {
        // Every child's enter animation is sought to the same time.
        for (AbstractWidgetController<? extends Widget, ? extends View> controller : controllers) {
            controller.getEnterAnimation().seekTo(time);
        }
    }

    @Override
    public boolean isComplete() {
        // The group is complete only once every child's enter animation is.
        for (AbstractWidgetController<? extends Widget, ? extends View> controller : controllers) {
            if (!controller.getEnterAnimation().isComplete()) {
                return false;
            }
        }
        return true;
    }
}
