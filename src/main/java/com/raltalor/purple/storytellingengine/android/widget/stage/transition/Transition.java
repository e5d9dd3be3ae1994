package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;

/**
 * The transition of a stage after one of its scenes ({@code trigger=automatic|wait}).
 */
public abstract class Transition extends StorytellingComponent {

    /**
     * Any value other than wait, in any letter case, counts as automatic; so does a null trigger.
     */
    private String trigger = "automatic";

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    /** A transition that waits holds its scene when the scene ends, until an action moves the stage on. */
    public boolean isEnabled() {
        return "wait".equalsIgnoreCase(trigger);
    }
}
