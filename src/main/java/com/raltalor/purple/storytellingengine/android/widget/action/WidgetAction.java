package com.raltalor.purple.storytellingengine.android.widget.action;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

/**
 * An action of a stage file ({@code <jumpToScene>}, {@code <togglePopup>}, ...). The stage that runs it is told when it
 * has finished.
 */
public abstract class WidgetAction extends StorytellingComponent {

    protected String name;

    /** The id of the widget the action is for, null for the stage. */
    protected String widgetId;

    protected boolean propagate = true;

    private String parentSceneId;

    /**
     * Once set, this is never cleared here.
     */
    private boolean consumed;

    private StageController stage;

    public String getName() {
        return name;
    }

    public String getTargetId() {
        return widgetId;
    }

    public void setTargetId(String targetId) {
        this.widgetId = targetId;
    }

    public void setParentSceneId(String parentSceneId) {
        this.parentSceneId = parentSceneId;
    }

    /** Whether the action stays the stage's current action until it calls {@link #finish()}. */
    public boolean isPersistent() {
        return true;
    }

    /** Whether the action leaves the engine: it goes to the config's action listener (the app), not to a widget. */
    public boolean isPlaybackAction() {
        return false;
    }

    /** Whether the stage waits for this action to finish before it runs the next one. */
    public boolean shouldWait() {
        return false;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void onAction(StageController stage) {
        // The stage is kept so that a later finish can report to it.
        this.stage = stage;
        // A non-persistent action finishes at once, inside onAction.
        if (!isPersistent()) {
            finish();
        }
    }

    public void onFinished(StageController stage) {
        // After this, a late finish reports to no stage.
        this.stage = null;
    }

    public void finish() {
        // Before onAction or after onFinished, finishing does nothing.
        if (stage != null) {
            stage.onStorytellingActionFinished(this);
        }
    }
}
