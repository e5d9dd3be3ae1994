/*
 * Maps each transition model type to a running transition whose animate step uses the views'
 * property animators. Each one ends by calling finish, either at once or from the end of the
 * incoming view's animation.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.util.ColorParser;

/**
 * Makes the running transition for a stage's {@link Transition} model: switch, cross fade, fade through a colour and
 * parallax.
 */
public class TransitionManager {

    /**
     * Any model that is not one of these four types gives null.
     */
    public AbstractTransition<? extends Transition> createTransition(Transition model) {
        if (model instanceof CrossFadeTransition) {
            return new CrossFade((CrossFadeTransition) model);
        } else if (model instanceof FadeThroughColorTransition) {
            return new FadeThroughColor((FadeThroughColorTransition) model);
        } else if (model instanceof ParallaxTransition) {
            return new Parallax((ParallaxTransition) model);
        } else if (model instanceof StageTransition) {
            return new Switch((StageTransition) model);
        }
        return null;
    }

    private static final class Switch extends AbstractTransition<StageTransition> {

        Switch(StageTransition model) {
            super(model);
        }

        @Override
        protected void animate(View fromView, View toView) {
            // Hides the outgoing scene and finishes synchronously, so the end is reported before
            // start returns.
            fromView.setVisibility(View.INVISIBLE);
            finish();
        }
    }

    private static final class CrossFade extends AbstractTransition<CrossFadeTransition> {

        CrossFade(CrossFadeTransition model) {
            super(model);
        }

        @Override
        protected void animate(View fromView, View toView) {
            // The incoming view is raised above the outgoing one and made transparent. Both fades
            // share the duration and the incoming one is delayed by the offset, so with duration
            // 500 and offset 200 the change ends after 700 ms.
            toView.bringToFront();
            toView.setAlpha(0f);
            fromView.animate().alpha(0f).setDuration(model.getDuration()).start();
            toView.animate().alpha(1f).setStartDelay(model.getOffset()).setDuration(model.getDuration())
                    .setListener(finishWhenEnded()).start();
        }
    }

    private static final class FadeThroughColor extends AbstractTransition<FadeThroughColorTransition> {

        FadeThroughColor(FadeThroughColorTransition model) {
            super(model);
        }

        @Override
        protected void animate(View fromView, View toView) {
            // The parent's background shows through while both scenes are transparent; with no
            // colour it is left unchanged.
            if (model.getColor() != null) {
                ((ViewGroup) fromView.getParent()).setBackgroundColor(ColorParser.parseColor(model.getColor()));
            }
            toView.setAlpha(0f);
            // The fade-in starts only from the fade-out's end action, so with 300 ms out and 400
            // ms in the change takes 700 ms.
            fromView.animate().alpha(0f).setDuration(model.getFadeOutTime())
                    .withEndAction(() -> toView.animate().alpha(1f).setDuration(model.getFadeInTime())
                            .setListener(finishWhenEnded()).start())
                    .start();
        }
    }

    private static final class Parallax extends AbstractTransition<ParallaxTransition> {

        Parallax(ParallaxTransition model) {
            super(model);
        }

        @Override
        protected void animate(View fromView, View toView) {
            // Going forwards with a width of 1080, the incoming view starts at +1080 and slides to
            // 0 while the outgoing one moves to -540. Going backwards the signs flip: the incoming
            // view starts at -1080 and the outgoing one moves to +540.
            float width = fromView.getWidth();
            float sign = direction == Direction.FORWARDS ? 1f : -1f;
            toView.setTranslationX(sign * width);
            fromView.animate().translationX(-sign * width / 2f).setDuration(model.getDuration()).start();
            toView.animate().translationX(0f).setDuration(model.getDuration()).setListener(finishWhenEnded()).start();
        }
    }
}
