/*
 * Runs one scene-to-scene change of a stage. A caller sets the stage, the two scene controllers,
 * the listeners and the direction through chained calls, then calls start. Start reports the
 * start, shows the target scene and hands both views to the subclass's animate, which calls
 * finish. Finish reports the end at most once, while cancel stops both animators and reports a
 * cancel instead, after which finish reports nothing.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.scene.SceneController;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import java.util.ArrayList;
import java.util.List;

/**
 * A running transition of a stage from one scene to the next, made by the {@link TransitionManager} for a
 * {@link Transition} model.
 */
public abstract class AbstractTransition<T extends Transition> {

    public enum Direction { FORWARDS, BACKWARDS }

    public interface TransitionListener {

        void onTransitionStart(AbstractTransition<? extends Transition> transition);

        void onTransitionEnd(AbstractTransition<? extends Transition> transition);

        void onTransitionCancel(AbstractTransition<? extends Transition> transition);
    }

    protected final T model;

    protected StageController stage;

    /**
     * Among the transitions TransitionManager makes, only the parallax one reads this, to choose
     * which side the scenes slide from.
     */
    protected Direction direction = Direction.FORWARDS;

    private SceneController from;

    private SceneController to;

    private final List<TransitionListener> listeners = new ArrayList<>();

    private boolean cancelled;

    private boolean finished;

    protected AbstractTransition(T model) {
        this.model = model;
    }

    public AbstractTransition<T> withStage(StageController stage) {
        this.stage = stage;
        return this;
    }

    public AbstractTransition<T> from(SceneController from) {
        this.from = from;
        return this;
    }

    public AbstractTransition<T> to(SceneController to) {
        this.to = to;
        return this;
    }

    public AbstractTransition<T> addListener(TransitionListener listener) {
        listeners.add(listener);
        return this;
    }

    public AbstractTransition<T> setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }

    public SceneController getFrom() {
        return from;
    }

    public SceneController getTo() {
        return to;
    }

    public void start() {
        // Listeners are iterated over a copy, so a listener that adds another listener during the
        // callback does not break the loop.
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionStart(this);
        }
        // The stage and both scenes must be set before start. The target scene is made visible,
        // and set to play only while the stage is playing, before any animation begins.
        View toView = to.getView();
        toView.setVisibility(View.VISIBLE);
        to.setPlaying(stage.isPlaying());
        animate(from.getView(), toView);
    }

    public void cancel() {
        cancelled = true;
        View fromView = from.getView();
        View toView = to.getView();
        // Cancelling the animators can still deliver their end callbacks; the cancelled flag set
        // above makes finish ignore them.
        fromView.animate().cancel();
        toView.animate().cancel();
        // The outgoing scene gets back full opacity and no horizontal offset, so it shows as it
        // did before the transition began.
        fromView.setAlpha(1f);
        fromView.setTranslationX(0f);
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionCancel(this);
        }
    }

    /** Animates the views of both scenes and calls {@link #finish()} when the next scene shows alone. */
    protected abstract void animate(View fromView, View toView);

    protected final Animator.AnimatorListener finishWhenEnded() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        };
    }

    // runs once: a view's animator keeps the finish listener of an earlier transition, whose end comes again when the
    // view animates in a later one
    protected void finish() {
        if (cancelled || finished) {
            return;
        }
        finished = true;
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(this);
        }
    }
}
