/*
 * Shows a popup's content with optional fades and, in fullscreen modes, moves itself into the
 * container whose id comes from the environment config while it is shown. showAnimated and
 * hideAnimated both cancel any running fade first, fade only when the view fits the texture size
 * limit, and call the given callback when done; the show callback is posted to the view's handler,
 * while the hide callback runs directly. finishHide resets alpha, hides the view, clears bounds
 * through the controller and returns the view to its saved parent. layoutChild places the child by
 * fullscreen mode, and dispatchDraw paints an optional foreground drawable over the children.
 */
package com.raltalor.purple.storytellingengine.android.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.raltalor.purple.storytellingengine.android.DisplayInfo;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerView;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;

public class PopupView extends WidgetContainerView implements WidgetView<PopupModel, PopupController> {

    /**
     * Owning controller; the model, config and bounds updates all go through it.
     */
    private final PopupController controller;

    private Drawable foregroundDrawable;

    /**
     * Fade-in duration in seconds.
     */
    private float fadeInDuration;

    /**
     * Fade-out duration in seconds.
     */
    private float fadeOutDuration;

    /**
     * The current fade-animator, if any.
     */
    private ViewPropertyAnimatorCompat fadeAnimator;

    /**
     * End alpha of the current fade: 1 while showing, 0 while hiding.
     */
    protected float targetAlpha;

    /**
     * The parent this view was attached to before it was moved into the fullscreen container.
     */
    protected ViewGroup originalParent;

    /**
     * The layout params this view had before it was moved into the fullscreen container.
     */
    protected ViewGroup.LayoutParams originalLayoutParams;

    public PopupView(final Context context, final PopupController controller) {
        super(context, controller);
        this.controller = controller;
    }

    public AbstractWidgetController getController() {
        return getPopupController();
    }

    @Override
    protected void layoutChild(final View child, final Rect frame) {
        FullscreenMode fullscreenMode = ((PopupModel) this.controller.getWidget()).getFullscreenMode();

        // In either fullscreen mode the incoming frame size is taken as the screen size, and the
        // child is placed from origin 0,0 rather than from frame.left and frame.top.
        if (fullscreenMode != FullscreenMode.OFF) {
            // we have to change the frame when we fill the popup to the width
            final int fullscreenWidth = frame.right - frame.left;
            final int fullscreenHeight = frame.bottom - frame.top;
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // E.g. a 1080x1920 frame with a child 600 high gives (0, 0, 1080, 600); a child taller
            // than 1920 is cut to 1920.
            if (fullscreenMode == FullscreenMode.FILL_TO_WIDTH) {
                // we use the screen width
                frame.left = 0;
                frame.top = 0;
                frame.right = fullscreenWidth;
                frame.bottom = Math.min(fullscreenHeight, childHeight);
            } else {
                // E.g. a 1080x1920 frame and an 800x600 child give center (540, 960) and frame
                // (140, 660, 940, 1260); a child larger than the frame gets a negative left or
                // top.
                if (fullscreenMode == FullscreenMode.FILL_INSIDE) {
                    // we position the frame inside the fullscreen
                    final int centerX = fullscreenWidth / 2;
                    final int centerY = fullscreenHeight / 2;

                    frame.left = centerX - (childWidth / 2);
                    frame.top = centerY - (childHeight / 2);
                    frame.right = frame.left + childWidth;
                    frame.bottom = frame.top + childHeight;
                }
            }

        } else {
            // Without fullscreen, the container's own placement applies.
            super.layoutChild(child, frame);
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        final Drawable foregroundDrawable = this.foregroundDrawable;
        if (foregroundDrawable != null) {
            // Bounds are reset on each draw so the drawable tracks the current size, and it is
            // drawn after the children so it covers them.
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(canvas);
        }
    }

    public PopupController getPopupController() {
        return this.controller;
    }

    public float getFadeInDuration() {
        return this.fadeInDuration;
    }

    public void setFadeInDuration(float fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public float getFadeOutDuration() {
        return this.fadeOutDuration;
    }

    public void setFadeOutDuration(float fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    @Override
    public PopupModel getModel() {
        return (PopupModel) this.controller.getWidget();
    }

    @Override
    public void setForegroundDrawable(final Drawable foregroundDrawable) {
        this.foregroundDrawable = foregroundDrawable;
    }

    @Override
    public Drawable getForegroundDrawable() {
        return this.foregroundDrawable;
    }

    public void show(final Runnable onShown) {
        // A zero fade-in passes true, which takes the branch in showAnimated that skips the fade
        // and only posts onShown.
        this.showAnimated(this.fadeInDuration == 0f, onShown);
    }

    public void showAnimated(final boolean animated, final Runnable onShown) {
        // Cancelled first so only one fade drives alpha at a time.
        cancelFadeAnimation();

        final FullscreenMode fullscreenMode = ((PopupModel) this.controller.getWidget()).getFullscreenMode();

        if (fullscreenMode != FullscreenMode.OFF) {
            // Reparenting happens before the view becomes visible, so it appears directly in the
            // fullscreen container.
            moveToFullscreenRoot();
        }

        setVisibility(View.VISIBLE);

        // The handler is captured now and used to post onShown, so the callback runs on a later
        // loop pass, not inside this call.
        final Handler handler = getHandler();

        // One-shot listener: it removes itself on the first pre-draw, once the view is laid out in
        // its current parent, then clears the bounds through the controller.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                PopupView.this.controller.applyBounds(new Rect());
                return true;
            }
        });

        // No fade when the flag is true or the view exceeds the texture limit; onShown is still
        // posted.
        if (animated || !this.isSmallerThanScreen()) {
            if (onShown != null) {
                handler.post(onShown);
            }
        } else {
            // Starts transparent; the fade runs in a hardware layer over fadeInDuration seconds,
            // e.g. 0.35 becomes 350 ms.
            setAlpha(0f);

            this.targetAlpha = 1f;

            this.fadeAnimator = ViewCompat.animate(PopupView.this)
                    .alpha(this.targetAlpha)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(final View view) {
                            PopupView.this.fadeAnimator = null;
                            if (onShown != null) {
                                handler.post(onShown);
                            }
                        }
                    })
                    .setDuration(Math.round(PopupView.this.fadeInDuration * 1000));
        }
    }

    public void hide(final Runnable onHide) {
        // Same rule as show: a zero fade-out takes the immediate branch of hideAnimated.
        this.hideAnimated(this.fadeOutDuration == 0f, onHide);
    }

    public boolean isPopupVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Moves this view into the fullscreen container of the root view.
     */
    private void moveToFullscreenRoot() {
        final int rootId = this.controller.getEnvironment().getConfig().getContainerId();
        final View rootView = this.getRootView();
        // The container is looked up under the root view by the configured id.
        final ViewGroup fullscreenParent = rootView.findViewById(rootId);
        // Parent and layout params are saved before removal so restoreFromFullscreenRoot can put
        // the view back as it was.
        this.originalLayoutParams = this.getLayoutParams();
        this.originalParent = (ViewGroup) this.getParent();
        this.originalParent.removeView(this);
        // -1 for width and height is MATCH_PARENT, so the popup fills the container.
        fullscreenParent.addView(this, -1, -1);
    }

    /**
     * Moves this view back into its original parent.
     */
    private void restoreFromFullscreenRoot() {
        // Acts only if the view was moved before; it detaches from the current parent and re-adds
        // itself with the saved params.
        if (this.originalParent != null) {
            ((ViewGroup) this.getParent()).removeView(this);
            this.originalParent.addView(this, this.originalLayoutParams);
        }
    }

    private void hideAnimated(final boolean animated, final Runnable onHidden) {
        cancelFadeAnimation();

        // onHidden is run without a null check, and the controller's calls always pass one; it
        // runs before finishHide, so playback stops while the view is still shown.
        if (animated || !this.isSmallerThanScreen()) {
            onHidden.run();
            finishHide();
        } else {
            // Fades from the current alpha down to 0 over fadeOutDuration, turned into
            // milliseconds.
            this.targetAlpha = 0;
            this.fadeAnimator = ViewCompat.animate(this)
                    .alpha(this.targetAlpha)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final View view) {
                            PopupView.this.fadeAnimator = null;
                            onHidden.run();
                            finishHide();
                        }
                    })
                    .setDuration(Math.round(this.fadeOutDuration * 1000));

            this.fadeAnimator.start();
        }
    }

    /**
     * Cancels any running fade-animation.
     */
    private void cancelFadeAnimation() {
        if (this.fadeAnimator != null) {
            this.fadeAnimator.cancel();
            this.fadeAnimator = null;
            this.fadeAnimator = null;
        }
    }

    private void finishHide() {
        // Alpha goes back to 1 so a later show without a fade is opaque; INVISIBLE keeps the
        // view's layout space.
        setAlpha(1f);
        setVisibility(View.INVISIBLE);
        // Clears bounds through applyBounds, since onVisibleRect would ignore the call now that
        // the view is hidden.
        this.controller.applyBounds(new Rect());

        final FullscreenMode fullscreenMode = ((PopupModel) this.controller.getWidget()).getFullscreenMode();

        if (fullscreenMode != FullscreenMode.OFF) {
            restoreFromFullscreenRoot();
        }
    }

    /**
     * Whether both dimensions are within the size limit for a fade animation.
     */
    private boolean isSmallerThanScreen() {
        // Both dimensions must fit; e.g. with a limit of 4096, a 1080x5000 view hides and shows
        // without a fade.
        final boolean fillsWidth = this.getWidth() <= DisplayInfo.getMaxTextureSize();
        final boolean fillsHeight = this.getHeight() <= DisplayInfo.getMaxTextureSize();
        return fillsHeight && fillsWidth;
    }

}
