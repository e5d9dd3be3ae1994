/*
 * Controls a popup container widget: it inflates a PopupView that starts invisible, sets its
 * background and touch handling from the model, scales its single child in fullscreen modes, and
 * shows or hides it when a matching TogglePopupAction arrives. Playback of the children is tied to
 * visibility: onPlayingChanged only records the requested state in pendingVisible, and the base
 * playing change is passed on by applyVisibility while visible, by restoreVisibility after a show
 * finishes, or as false after a hide. Visibility is saved under "VISIBLE" and restored from the
 * popup's own nested bundle when content loads. Actions named "popupWildcard" are queued on the
 * nearest StageController found up the parent chain, and a PopupWildcardAction received here hides
 * the popup and stops playback.
 */
package com.raltalor.purple.storytellingengine.android.widget.popup;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.layout.DefaultStorytellingEventListener;
import com.raltalor.purple.storytellingengine.android.layout.BaseLayout;
import com.raltalor.purple.storytellingengine.android.layout.WrapContentLayout;
import com.raltalor.purple.storytellingengine.android.layout.StorytellingEventListener;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerView;
import com.raltalor.purple.storytellingengine.android.widget.WidgetLayoutParams;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerController;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PopupController extends WidgetContainerController<PopupModel, View> {

    private static final Logger LOG = LoggerFactory.getLogger(PopupController.class);

    /**
     * Whether the popup should be visible while playing.
     */
    private boolean pendingVisible;

    public PopupController(final StorytellingEngine storytellingEngine, final PopupModel widget,
                           final AbstractWidgetController<? extends Widget, ? extends View> parentController) {
        super(storytellingEngine, widget, parentController);
    }

    @Override
    protected View inflateView(final ViewGroup parent) {
        // inflateView delegates to this factory, so the concrete PopupView is created in one
        // place; the parent argument is not used to build it.
        return this.createPopupView(parent);
    }

    protected PopupView createPopupView(final ViewGroup parent) {
        return new PopupView(this.environment.getEnvironment().getContext(), this);
    }

    @Override
    protected void applyLayout(final View view, final ViewGroup parent) {
        super.applyLayout(view, parent);

        final PopupView popupView = (PopupView) view;

        // hide the popup per default
        popupView.setVisibility(View.INVISIBLE);
        // Fade durations are copied from the model in seconds; PopupView turns them into
        // milliseconds by multiplying by 1000.
        popupView.setFadeOutDuration(((PopupModel) this.widget).getFadeOutDuration());
        popupView.setFadeInDuration(((PopupModel) this.widget).getFadeInDuration());

        final FullscreenMode fullscreenMode = ((PopupModel) this.widget).getFullscreenMode();

        // Three touch setups: a fullscreen popup gets the model background and becomes clickable,
        // so taps on the backdrop stop at the popup; a non-fullscreen popup with stage interaction
        // gets a transparent backdrop and no listener; any other popup gets the model background
        // and a listener that closes it on a tap outside its children.
        if (((PopupModel) this.widget).isStageInteractionEnabled() || (fullscreenMode != FullscreenMode.OFF)) {
            if (fullscreenMode != FullscreenMode.OFF) {
                popupView.setBackgroundColor(ColorParser.parseColor(((PopupModel) this.widget).getBackgroundColor()));
                popupView.setClickable(true);
            } else {
                popupView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // Allocated once and reused by every touch event to receive each child's screen
            // position.
            final int[] location = new int[2];
            popupView.setBackgroundColor(ColorParser.parseColor(((PopupModel) this.widget).getBackgroundColor()));
            // Every event is consumed, since all paths return true, so touches never reach views
            // under the popup; only ACTION_UP is inspected.
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    final int action = motionEvent.getAction();

                    if (action == MotionEvent.ACTION_UP) {
                        // check if the user pressed within the popup
                        final float x = motionEvent.getRawX();
                        final float y = motionEvent.getRawY();
                        final int childCount = popupView.getChildCount();

                        // Hit test compares raw screen coordinates with each child's on-screen
                        // rectangle, edges included; e.g. a child at (100, 200) sized 300x400
                        // covers x 100..400 and y 200..600, so an up at (450, 300) is outside and
                        // toggles the popup.
                        for (int i = 0; i < childCount; i++) {
                            final View child = popupView.getChildAt(i);
                            child.getLocationOnScreen(location);

                            final int left = location[0];
                            final int top = location[1];
                            final int width = child.getWidth();
                            final int height = child.getHeight();

                            if ((x >= left) && (x <= (left + width)) &&
                                    (y >= top) && (y <= (top + height))) {

                                // do nothing
                                return true;
                            }
                        }

                        // we are outside, toggle and consume the event
                        TogglePopupAction tap = new TogglePopupAction();
                        // Targets this popup's own identifier, which is what onAction compares
                        // against.
                        tap.setPopupId(((PopupModel) widget).getIdentifier());
                        executeAction(tap);

                        return true;
                    }

                    return true;
                }
            });
        }
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // The popup fills its parent in both directions; the child's placement inside it is done
        // in PopupView.layoutChild.
        return new WidgetLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
    }

    @Override
    public int[] measureLayout(final View view, final int widthMeasureSpec, final int heightMeasureSpec) {
        // layoutSize is reset first; with a fullscreen mode and no children it is returned in that
        // reset state.
        resetLayoutSize();

        final FullscreenMode fullscreenMode = ((PopupModel) this.widget).getFullscreenMode();

        // Only the spec sizes are used, whatever the spec modes are.
        final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        if (fullscreenMode == FullscreenMode.OFF) {
            layoutSize[0] = measuredWidth;
            layoutSize[1] = measuredHeight;
        } else {
            final List<AbstractWidgetController<? extends Widget, ? extends View>> children = this.children;

            if (!children.isEmpty()) {
                // support only one child
                AbstractWidgetController<? extends Widget, ? extends View> child = children.get(0);

                // get the correct transformer to handle the fullscreen
                StorytellingEventListener transformer = null;

                // The fullscreen mode picks the class whose computeScale sizes the child:
                // FILL_INSIDE and FILL_TO_WIDTH each map to a different layout class.
                if (fullscreenMode == FullscreenMode.FILL_INSIDE) {
                    transformer = new DefaultStorytellingEventListener();
                } else {
                    if (fullscreenMode == FullscreenMode.FILL_TO_WIDTH) {
                        transformer = new BaseLayout();
                    } else {
                        transformer = new WrapContentLayout();
                    }
                }

                final Widget childWidget = child.getWidget();
                // Scale is derived from the child widget's own size, its contents size and the
                // measured space; the popup itself still reports the full measured size.
                child.setScale(transformer.computeScale(
                        child.getEnvironment().getEnvironment().getContext(),
                        childWidget.getWidth(),
                        childWidget.getHeight(),
                        childWidget.getContentsWidth(),
                        childWidget.getContentsHeight(),
                        measuredWidth,
                        measuredHeight));

                layoutSize[0] = measuredWidth;
                layoutSize[1] = measuredHeight;
            }
        }

        return layoutSize;
    }

    @Override
    protected void loadContent(final StorytellingBundle bundle, final LoadCallback callback) {
        super.loadContent(bundle, callback);

        // restore the visibility if we should show the state
        if (bundle != null) {
            // Each popup keeps its state in a nested bundle keyed by its identifier; a missing
            // entry leaves visibility untouched.
            final StorytellingBundle state = bundle.getBundle(((PopupModel) getWidget()).getIdentifier());

            if (state != null) {
                onRestoreState(state);
            }
        }
    }

    @Override
    protected void onReady() {
        // Uses the current playing flag rather than pendingVisible; nothing reaches the base
        // controller unless the popup view is already visible.
        this.applyVisibility(this.isPlaying());
    }

    @Override
    public void onSaveState(final StorytellingBundle bundle) {
        super.onSaveState(bundle);

        // store the visibility
        if (this.view != null) {
            // Saved under "VISIBLE", the key onRestoreState reads; without a view nothing is
            // written.
            bundle.putBoolean("VISIBLE", ((PopupView) this.view).isPopupVisible());
        }
    }

    @Override
    public void onRestoreState(final StorytellingBundle bundle) {
        // A saved true shows the popup at once through showAnimated(true, null), with no fade and
        // no callback, so pendingVisible is not passed on here; a missing key counts as hidden.
        super.onRestoreState(bundle);

        // check if we need to show the widget
        if ((this.view != null) && bundle.getBoolean("VISIBLE", false)) {
            ((PopupView) this.view).showAnimated(true, null);
        }
    }

    @Override
    public boolean routeAction(final WidgetAction action) {
        LOG.trace("{}{}\t{}\tdispatchStorytellingAction[action={}]", this.getIndent(), this.getClass().getSimpleName(), this.getIndent(), action);

        // Wildcard actions go to the nearest StageController found by walking up the parent chain
        // from this controller; with no such ancestor nothing is queued.
        if ("popupWildcard".equals(action.getName())) {
            // forward this action to the parent stage
            AbstractWidgetController controller = this;

            while (controller != null) {
                if (controller instanceof StageController) {
                    ((StageController) controller).addActionToQueue(action, this);
                    break;
                }

                controller = controller.getParentController();
            }

            // If queuing consumed the action, routing stops here without the base routing;
            // otherwise it continues like any other action.
            if (action.isConsumed()) {
                return false;
            }
        }

        return super.routeAction(action);
    }

    /**
     * Keeps the base playing change from reaching the children directly: the request is stored and
     * only passed on through applyVisibility, restoreVisibility, resetVisibility or
     * finishHidePopup.
     */
    @Override
    protected void onPlayingChanged(final boolean newPlaying) {
        // store that we want to be visible
        this.pendingVisible = newPlaying;

        // apply the state only once we are ready
        if (this.isReady()) {
            this.applyVisibility(newPlaying);
        }
    }

    /**
     * Left empty; the popup starts and stops nothing of its own.
     */
    @Override
    protected void onStartPlaying() {
        // do nothing
    }

    @Override
    protected void onStopPlaying() {
        // do nothing
    }

    @Override
    public void onAction(final WidgetAction action) {
        LOG.trace("{}{}\n{}\tonStorytellingAction[action={}]", this.getIndent(), this.getClass().getSimpleName(), this.getIndent(), action);

        // A toggle only reacts when its popup id equals this popup's identifier; it is then
        // consumed even if no view exists yet.
        if (action instanceof TogglePopupAction) {
            final TogglePopupAction popupAction = (TogglePopupAction) action;

            // check if this is for us
            if (((PopupModel) this.widget).getIdentifier().equals(popupAction.getPopupId())) {
                final PopupView view = (PopupView) this.view;

                if (view != null) {
                    // Anything other than VISIBLE, such as the initial INVISIBLE, counts as
                    // hidden, so the toggle shows the popup.
                    final boolean show = view.getVisibility() != View.VISIBLE;

                    if (show) {
                        // Children get the pending playing state only after the show finishes, and
                        // are told to stop once the hide callback runs.
                        view.show(() -> {
                            restoreVisibility();
                        });
                    } else {
                        view.hide(() -> {
                            resetVisibility();
                        });
                    }
                }

                action.consume();
            }
        } else if (action instanceof PopupWildcardAction) {
            finishLoading();
            action.consume();
        }
    }

    /**
     * Restores the pending visibility.
     */
    private void restoreVisibility() {
        // forward this call to the base-controller
        // otherwise we will end up in a loop
        super.onPlayingChanged(this.pendingVisible);
    }

    /**
     * Resets the visibility.
     */
    private void resetVisibility() {
        // forward this call to the base-controller
        // otherwise we will end up in a loop
        super.onPlayingChanged(false);
    }

    @Override
    public void onVisibleRect(final Rect visibleRect) {
        // Visible-rect updates are passed on only while the popup is visible; a hidden popup
        // ignores them.
        if ((this.view != null) && ((PopupView) this.view).isPopupVisible()) {
            this.applyBounds(visibleRect);
        }
    }

    /**
     * Applies the given rectangle as bounds to the small content.
     * @param visibleRect
     */
    protected void applyBounds(final Rect visibleRect) {
        // Skips the visibility check in onVisibleRect; PopupView calls this with an empty Rect
        // after showing and after hiding.
        super.onVisibleRect(visibleRect);
    }

    /**
     * Applies the visibility with the given value.
     * @param visible
     */
    private void applyVisibility(final boolean visible) {
        // Only a visible popup passes the playing flag to the base controller; while hidden, the
        // request waits in pendingVisible for the next show.
        if ((this.view != null) && ((PopupView) this.view).isPopupVisible()) {
            super.onPlayingChanged(visible);
        }
    }

    /**
     * Hides the popup, fading if configured, and only then stops playback; nothing happens while
     * the view is not inflated.
     */
    private void finishLoading() {
        final PopupView popupView = (PopupView) this.view;

        if (popupView != null) {
            popupView.hide(() -> {
                finishHidePopup();
            });
        }
    }

    /**
     * Sends false straight to the base controller, skipping the override that would only record
     * it.
     */
    private void finishHidePopup() {
        super.onPlayingChanged(false);
    }

}
