package com.raltalor.purple.storytellingengine.android.widget;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.core.view.MotionEventCompat;

import com.raltalor.purple.storytellingengine.android.ActionListener;
import com.raltalor.purple.storytellingengine.android.DeviceCompat;
import com.raltalor.purple.storytellingengine.android.PlaybackListener;
import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineImpl;
import com.raltalor.purple.storytellingengine.android.graphics.BorderLayerDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.DrawableFactory;
import com.raltalor.purple.storytellingengine.android.graphics.ShadowLayerDrawable;
import com.raltalor.purple.storytellingengine.android.util.ThreadAssertions;
import com.raltalor.purple.storytellingengine.android.util.ViewHelper;
import com.raltalor.purple.storytellingengine.android.widget.action.ScriptAction;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimationAction;
import com.raltalor.purple.storytellingengine.android.widget.animation.PlaybackFactory;
import com.raltalor.purple.storytellingengine.android.widget.animation.WidgetPlayback;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.BackwardPathAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.ForwardPathAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.JumpToSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWidgetController<W extends Widget, V extends View> implements ActionListener {

	private static final Logger logger = LoggerFactory.getLogger(AbstractWidgetController.class);

	private final Map<String, WidgetPlayback> animations = new HashMap<>();

	/** Current widget state. */
	private WidgetState state = WidgetState.DESTROYED;

	protected float scale;

	protected float previousScale;

	protected V view;

	/** Measured layout size of the widget (width, height). */
	protected int[] layoutSize;

	protected ViewGroup container;

	/** @see com.raltalor.purple.storytellingengine.android.PlaybackListener */
	private final List<PlaybackListener> playbackListeners = new ArrayList<>();

	protected final StorytellingEngine environment;

	protected final W widget;

	protected final AbstractWidgetController<? extends Widget, ? extends View> parentController;

	private boolean playing;

	protected final Map<String, Trigger> swipeActions = new HashMap<>();

	private boolean hasSwipeActions;

	/**
	 * Touch distance before a click is interpreted as
	 * swipe. Used also to interpret between swipe and horizontal scroll.
	 */
	private int touchSlop;

	private float downX;

	private float downY;

	private final Rect visibleRect = new Rect();

	private final Point offset = new Point();

	protected final Rect clipRect = new Rect();

	/**
	 * List of {@link LoadListener} for all listeners waiting for loading this
	 * widget.
	 */
	private final List<LoadListener> loadListeners = new ArrayList<>();

	protected AbstractWidgetController(StorytellingEngine environment, W widget, AbstractWidgetController<? extends Widget, ? extends View> parentController) {
		this.environment = environment;
		this.widget = widget;
		this.parentController = parentController;
		// Runs before any view exists. It also guarantees an "enter" playback, which
		// getEnterAnimation, isEnterComplete and applyPivot rely on being non-null.
		initAnimations();
		layoutSize = new int[2];
	}

	public final V createView(ViewGroup container) {
		// Idempotent while a view exists. After destroy clears the view, a new one is inflated and
		// the state goes DESTROYED to CREATED again.
		if (view == null) {
			this.container = container;
			this.view = inflateView(container);
			ViewConfiguration viewConfiguration = ViewConfiguration.get(view.getContext());
			// touchSlop must be read before applyLayout, since initSwipe hands its current value
			// to TouchSwipeListener, which keeps its own copy.
			this.touchSlop = viewConfiguration.getScaledTouchSlop();
			view.setTag(widget.getIdentifier());
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					onViewAttached(v);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					onViewDetached(v);
				}
			});
			applyLayout(view, container);
			// Playbacks exist from the constructor on, but only get their view here.
			for (WidgetPlayback playback : animations.values()) {
				playback.setView(view);
			}
			setState(WidgetState.CREATED);
		}
		return view;
	}

	public V getView() {
		return view;
	}

	public AbstractWidgetController<? extends Widget, ? extends View> getParentController() {
		return parentController;
	}

	public W getWidget() {
		return widget;
	}

	public StorytellingEngine getEnvironment() {
		return environment;
	}

	/**
	 * Sets the relative scale of this widget and its animations.
	 *
	 * @param scale relative scale
	 *
	 */
	public void setScale(float scale) {
		// previousScale is the value before this call. On the first call it is 0, the default
		// float value.
		previousScale = this.scale;
		this.scale = scale;
		for (WidgetPlayback playback : this.animations.values()) {
			playback.setScale(scale);
		}
		onScaleChanged(scale);
		applyForegroundScale(scale);
		applyPivot(scale);
	}

	public float getScale() {
		return scale;
	}

	public float getPreviousScale() { return previousScale; }

	/**
	 * Called from parent to measure layout size.
	 *
	 * @param v The {@link View} instance to create layout size (may be a child view of this controller).
	 * @param parentWidthMeasureSpec  horizontal space requirements as imposed by the parent.
	 * @param parentHeightMeasureSpec vertical space requirements as imposed by the parent.
	 * @return array of size 2 containing (width, height)
	 */
	public int[] measureLayout(View v, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// The returned array is the shared layoutSize field, not a copy, so the next call
		// overwrites a caller's result. A null or GONE view yields {0, 0}.
		resetLayoutSize();
		if (v == null || v.getVisibility() == View.GONE) {
			return this.layoutSize;
		}
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		float scale = this.scale;
		int width = layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
				? View.MeasureSpec.getSize(parentWidthMeasureSpec)
				: (int) (layoutParams.width * scale);
		int height = layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
				? View.MeasureSpec.getSize(parentHeightMeasureSpec)
				: (int) (layoutParams.height * scale);
		// apply values to output array (just use field member)
		this.layoutSize[0] = width;
		this.layoutSize[1] = height;
		return this.layoutSize;
	}

	/**
	 * Called to layout the widget view. Does nothing by default.
	 *
	 * @param l left
	 * @param t top
	 * @param r right
	 * @param b bottom
	 */
	public void onLayout2(int l, int t, int r, int b) {

	}

	public WidgetPlayback getEnterAnimation() {
		return animations.get("enter");
	}

	public WidgetPlayback getAnimation(String action) {
		return this.animations.get(action);
	}

	public List<WidgetPlayback> getAnimations() {
		// A snapshot. Later additions to the map are not reflected.
		return Collections.unmodifiableList(new ArrayList<>(animations.values()));
	}

	public void saveState(StorytellingBundle outState) {
		if (canSaveState()) {
			StorytellingBundle bundle = new StorytellingBundle();
			onSaveState(bundle);
			if (!bundle.isEmpty()) {
				// Only non-empty bundles are stored, keyed by widget identifier. Widgets that
				// saved nothing get no entry.
				outState.putBundle(widget.getIdentifier(), bundle);
			}
		}
	}

	public void onDetached() {
		// optional
	}

	/** Called when the widget's view is attached to the window. */
	protected void onViewAttached(View view) {
		// optional
	}

	/** Called when the widget's view is detached from the window. */
	protected void onViewDetached(View view) {
		// optional
	}

	/** Called by the widget's view when its size changes. */
	public void onViewSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// optional
	}

	public final void preload() throws IOException {
		// Must not run on the main thread. Failures are logged and rethrown unchanged.
		ThreadAssertions.assertBackgroundThread();
		try {
			onPreload();
		} catch (Exception e) {
			logger.warn("Preloading failed: {}", e.getMessage());
			throw e;
		}
	}

	/**
	 * Loads the widget and its assets. The given listener is called
	 * when loading has finished.
	 */
	public final void addLoadListener(LoadListener listener) {
		load(null, listener);
	}

	/**
	 * Loads the widget and its assets. Listeners added using {@link #addLoadListener(LoadListener)} will be called
	 * when loading has finished.
	 */
	public final void load(final StorytellingBundle bundle, LoadListener listener) {
		// Requires CREATED or LOADING. From DESTROYED or READY, setState(LOADING) throws
		// IllegalStateException, after the listener has already been queued.
		ThreadAssertions.assertMainThread();

		loadListeners.add(listener);

		// check if widget is already loading
		if (getState() != WidgetState.LOADING) {
			setState(WidgetState.LOADING);
			// While a load is running, later calls only queue their listener. loadContent runs
			// once, and finishLoading notifies every queued listener together.
			loadContent(bundle, this::finishLoading);
		}
	}

	private void finishLoading() {
		// The state check drops a completion that arrives after cancelLoad has moved the widget
		// back to CREATED. Stale callbacks then notify nobody.
		if (getState() == WidgetState.LOADING) {
			// widget is loaded, finish the process
			ThreadAssertions.assertMainThread();
			for (final WidgetPlayback playback : animations.values()) {
				// Playbacks are rewound before READY, because setState(READY) runs onReady and
				// possibly onStartPlaying, which should see position 0.
				playback.seekTo(0L);
			}
			// setState(READY) calls onReady, and starts playing if requested, before any load
			// listener hears about it.
			setState(WidgetState.READY);
			// notify listeners that this widget finished loading
			for (LoadListener l : loadListeners) {
				l.onWidgetLoadFinished();
			}
			loadListeners.clear();
		}
	}

	public final void setPlaying(boolean playing) {
		ThreadAssertions.assertMainThread();
		// Subclass and listener callbacks fire only on an actual change, so repeated calls with
		// the same value are harmless.
		final boolean changed = this.playing != playing;
		this.playing = playing;
		if (changed) {
			onPlayingChanged(playing);
		}
	}

	public boolean isPlaying() {
		return this.playing;
	}

	protected void onPlayingChanged(final boolean playing) {
		// Outside READY only the flag changes. Start/stop callbacks and listeners are skipped, and
		// setState(READY) catches up on a pending start.
		if (isReady()) {
			if (playing) {
				logger.info("[{}] {}{}@{}\tonStartPlaying",
						environment.getFilename(),
						getIndent(),
						getClass().getSimpleName(),
						Integer.toHexString(hashCode()));
				onStartPlaying();
				for (PlaybackListener pl : playbackListeners) {
					pl.onWidgetStartPlaying();
				}
			} else {
				logger.info("[{}] {}{}@{}\tonStopPlaying",
						environment.getFilename(),
						getIndent(),
						getClass().getSimpleName(),
						Integer.toHexString(hashCode()));
				onStopPlaying();
				for (PlaybackListener pl : playbackListeners) {
					pl.onWidgetStopPlaying();
				}
			}
		}
	}

	/**
	 * Cancels loading of this widget and unloads assets if already loaded.
	 */
	public final void cancelLoad() {
		// Relies on the enum declaration order DESTROYED < CREATED < LOADING < READY. Reordering
		// WidgetState changes which states skip unloading.
		if (getState().ordinal() < WidgetState.LOADING.ordinal()) {
			// there is nothing to unload
			return;
		}

		// remove all listeners
		loadListeners.clear();

		if (view != null) {
			// shadows for story elements
			if (view.getBackground() instanceof ShadowLayerDrawable) {
				((ShadowLayerDrawable)view.getBackground()).cancelShadow();
			}
		}
		onUnload();
		// Both LOADING and READY may go back to CREATED, so cancelling works in either state.
		setState(WidgetState.CREATED);
	}

	public void onSaveState(StorytellingBundle bundle) {
		// optional
	}

	public void onRestoreState(StorytellingBundle savedInstanceState) {
		// optional
	}

	public boolean canSaveState() {
		return true;
	}

	public void destroy() {
		ThreadAssertions.assertMainThread();
		// Only DESTROYED returns early. From LOADING or READY, the transition to DESTROYED throws,
		// so cancelLoad must come first.
		if (getState().ordinal() < WidgetState.CREATED.ordinal()) {
			return;
		}

		view = null;
		container = null;
		setState(WidgetState.DESTROYED);
	}

	/**
	 * @see com.raltalor.purple.storytellingengine.android.PlaybackListener
	 */
	public void addPlaybackListener(PlaybackListener listener) {
		playbackListeners.add(listener);
	}

	/**
	 * @see com.raltalor.purple.storytellingengine.android.PlaybackListener
	 */
	public void removePlaybackListener(PlaybackListener listener) {
		playbackListeners.remove(listener);
	}

	public boolean isEnterComplete() {
		final WidgetPlayback enterAnimation = getEnterAnimation();
		if (enterAnimation.isComplete()) {
			return true;
		}

		AbstractWidgetController<? extends Widget, ? extends View> parentController = getParentController();
		// Counts as complete if this widget's enter playback or any ancestor's is complete.
		return (parentController != null && parentController.isEnterComplete());
	}

	public boolean isSwipeEnabled() {
		return hasSwipeActions;
	}

	/**
	 * Checks if this widget has a swipe action based on the given parameters.
	 *
	 * @param isHorizontalSwipe {@code true} for left/right swipes.
	 * @param delta horizontal or vertical distance.
	 * @return {@code true} if an action was found.
	 */
	public boolean hasSwipeAction(boolean isHorizontalSwipe, int delta) {
		if (!hasSwipeActions) {
			return false;
		}
		// Delta here is down minus current position. A positive horizontal delta means the finger
		// moved left, e.g. down at x=300, now at x=200, gives delta 100 and "swipe_left". A
		// positive vertical delta means it moved up.
		boolean isDeltaPositive = delta > 0;
		if (isHorizontalSwipe && isDeltaPositive) {
			return swipeActions.get("swipe_left") != null;
		} else if (isHorizontalSwipe) {
			return swipeActions.get("swipe_right") != null;
		} else if (isDeltaPositive) {
			return swipeActions.get("swipe_up") != null;
		}
		return swipeActions.get("swipe_down") != null;
	}

	public boolean onInterceptTouch(final View view, final MotionEvent ev){
		if (!isSwipeEnabled()) {
			return false;
		}
		final int action = MotionEventCompat.getActionMasked(ev);
		final float eventX = ev.getX();
		final float eventY = ev.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = eventX;
				downY = eventY;
				break;

			case MotionEvent.ACTION_MOVE:
				float deltaX = downX - eventX;
				float deltaY = downY - eventY;

				// Determine if there was more horizontal than vertical
				// movement by comparing delta values for both dimensions
				final boolean
						isHorizontalSwipe = Math.abs(deltaX) > Math.abs(deltaY);
				// Calculate the delta value for the set orientation
				final int
						delta = (int)(isHorizontalSwipe ? deltaX : deltaY);
				// The delta is truncated to int and must strictly exceed touchSlop. Movement
				// toward a direction without a trigger never intercepts.
				boolean canIntercept = Math.abs(delta) > this.touchSlop && hasSwipeAction(isHorizontalSwipe, delta);
				if (canIntercept) {
					// Keeps ancestors from taking over the gesture once this widget claims it. The
					// claim is released on ACTION_UP or ACTION_CANCEL.
					view.getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				view.getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}

		return false;
	}

	/**
	 * Checks if the widget has any forward-swipe actions. An action can be forward and backward.
	 */
	public boolean hasSwipeForward(int delta) {
		// Queries the horizontal triggers: "swipe_left" for positive delta, "swipe_right"
		// otherwise.
		return hasSwipeAction(true, delta);
	}

	/**
	 * Checks if the widget has any backward-swipe actions. An action can be forward and backward.
	 */
	public boolean hasSwipeBackward(int delta) {
		// Queries the vertical triggers: "swipe_up" for positive delta, "swipe_down" otherwise.
		return hasSwipeAction(false, delta);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// optional
	}

	@Override
	public void onAction(WidgetAction action) {
		logger.trace("{}{}\n{}\tonStorytellingAction[action={}]",
				getIndent(),
				getClass().getSimpleName(),
				getIndent(),
				action);
		if (action instanceof ScriptAction) {
			final String script = ((ScriptAction)action).getJsFunction();
			// The script is evaluated synchronously with no arguments and finished at once. Other
			// action types are ignored here.
			environment.getConfig().getScriptEngine().evaluate(script, new Object[0]);
			action.finish();
		}
	}

	public void onVisibleRect(final Rect visibleRect) {
		updateVisibility(visibleRect);
	}

	public void updateVisibility(final Rect visibleRect) {
		if (view == null) {
			return;
		}
		if (isInViewport()) {
			showBackground(view);
		} else {
			hideBackground(view);
		}
	}

	/**
	 * Executes all actions of the given trigger, if any.
	 *
	 * @param trigger the {@link Trigger} whose actions are executed, may be {@code null}
	 */
	public void executeTrigger(Trigger trigger) {
		if (trigger != null) {
			for (WidgetAction action : trigger.getActions()) {
				executeAction(action);
			}
		}
	}

	/**
	 * Executes the given action.
	 *
	 * @param action the {@link WidgetAction} to execute
	 */
	public void executeAction(WidgetAction action) {
		final StageController stage = environment.getRootStage();
		// Locks on the root stage, so routing and scene-id lookup for concurrent callers don't
		// interleave.
		synchronized (stage) {
			if (action.isPlaybackAction()) {
				((StorytellingEngineImpl) this.environment).dispatchAction(action);
			} else {
				if (action instanceof JumpToSceneAction) {
					// add parent scene id
					action.setParentSceneId(stage.getCurrentScene().getIdentifier());
				}
				if (action.getTargetId() == null && (action instanceof JumpToSceneAction || action instanceof ForwardPathAction || action instanceof BackwardPathAction || action instanceof ScriptAction)) {
					// a scene jump or a script without a stage is for the stage that holds this element
					AbstractWidgetController<? extends Widget, ? extends View> holder = this;
					// Walks up to the nearest StageController. Without one, the topmost controller
					// becomes the target.
					while (!(holder instanceof StageController) && holder.getParentController() != null) {
						holder = holder.getParentController();
					}
					action.setTargetId(holder.getWidget().getIdentifier());
				}
				stage.routeAction(action);
			}
		}
	}

	/**
	 * Dispatches the give action.
	 *
	 * <p>
	 * The behavior depends on the targeted widget of the given action.
	 * An action is forwarded through the controller hierarchy by default.
	 * Each controller can decide to intercept the action and prevent it
	 * from being forwarded further by returning true in {@link #onAction(AbstractWidgetController, WidgetAction)}.
	 * </p>
	 *
	 * @see #onAction(AbstractWidgetController, WidgetAction)
	 *
	 * @param action the {@link WidgetAction} to dispatch
	 */
	public void dispatchAction(final WidgetAction action) {
		AbstractWidgetController<? extends Widget, ? extends View> controller = this;
		// The sender is always the original controller, even when an ancestor handles the action.
		// Dispatch stops at the first controller returning true, or at the root.
		boolean isHandled = controller.onAction(this, action);

		while(!isHandled) {
			controller = controller.getParentController();
			if (controller == null) {
				break;
			}

			isHandled = controller.onAction(this, action);
		}
	}

	/**
	 * This method gives a widget the chance to dispatch an action to a
	 * {@link AbstractWidgetController} different from its parent.
	 *
	 * <p>
	 * The current widget can return {@code true} if it can handle the action.
	 * Otherwise the controller forwards the action to its parent.
	 * Returning {@code true} cancels further processing of the action.
	 * </p>
	 *
	 * @param sender the sending controller
	 * @param storytellingAction the {@link WidgetAction} to dispatch
	 * @return {@code true} if this widget can handle the given action, {@code false} otherwise.
	 */
	protected boolean onAction(AbstractWidgetController<? extends Widget, ? extends View> sender, final WidgetAction storytellingAction) {
		return canHandleAction(storytellingAction);
	}

	public boolean canHandleAction(WidgetAction action) {
		return false;
	}

	/**
	 * Passes an action targeting this widget to the enclosing {@link StageController}.
	 */
	protected boolean routeAction(final WidgetAction action) {
		// Only actions whose target id equals this widget's id are queued. The nearest enclosing
		// StageController, possibly this one, receives them.
		if (getWidget().getIdentifier().equals(action.getTargetId())) {
			AbstractWidgetController<? extends Widget, ? extends View> superController = this;
			while (superController != null) {
				if (superController instanceof StageController) {
					final StageController stage = (StageController) superController;
					// send stage the action to queue it and handle if async
					stage.addActionToQueue(action, this);
					// return if we need to pause and wait for completion
					return action.shouldWait();
				}
				superController = superController.getParentController();
			}
		}
		// Also reached when no StageController encloses this widget, so the action is neither
		// queued nor waited for.
		return false;
	}

	protected String getIndent() {
		AbstractWidgetController<? extends Widget, ? extends View> parent = parentController;
		// One tab per ancestor. The root controller gets an empty indent.
		StringBuilder sb = new StringBuilder(10);
		while (parent != null) {
			sb.append("\t");
			parent = parent.getParentController();
		}
		return sb.toString();
	}

	/**
	 * @return {@code true} if this widget is within the viewport.
	 */
	protected final boolean isInViewport() {
		if (view == null) {
			return false;
		}

		if (!ViewHelper.isShown(view)) {
			return false;
		}

		// A true result means part of the view is visible on screen. Otherwise the rect is moved
		// into clipRect's coordinates before the overlap test.
		if (view.getGlobalVisibleRect(visibleRect, offset)) {
			return true;
		}

		// Lollipop and later, except Samsung devices flagged as Lollipop, subtract the offset. The
		// rest place the rect at the offset instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (!DeviceCompat.isSamsung || !DeviceCompat.isLollipop)) {
			visibleRect.offset(-offset.x, -offset.y);
		} else {
			visibleRect.offsetTo(offset.x, offset.y);
		}

		return clipRect.intersects(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
	}

	protected void showBackground(V view) {
		final Drawable background = view.getBackground();
		if (background != null) {
			// The second argument false changes visibility without restarting drawable animations.
			background.setVisible(true, false);
		}
	}

	protected void hideBackground(V view) {
		final Drawable background = view.getBackground();
		if (background != null) {
			background.setVisible(false, false);
		}
	}

	protected abstract void loadContent(StorytellingBundle bundle, LoadCallback callback);

	protected abstract V inflateView(ViewGroup container);

	protected abstract void onPreload() throws IOException;

	protected abstract void onUnload();

	protected abstract void onStartPlaying();

	protected abstract void onStopPlaying();

	protected abstract void onReady();

	/**
	 * Initializes the widget and its style.
	 */
	protected void applyLayout(final View view, final ViewGroup container) {
	// The layout params must be set before the first measureLayout call, which reads them without
	// a null check.
	view.setLayoutParams(createLayoutParams());
		view.setContentDescription(widget.getName());

		final WidgetStyle style = widget.getStyle();
		if (style != null) {
			Pair<? extends Drawable, ? extends Drawable> pair = DrawableFactory.createPair(environment, style);
			view.setBackground(pair.first);
			if (view instanceof WidgetView) {
				((WidgetView) view).setForegroundDrawable(pair.second);
			}
		}

		// Rotations apply only in ABSOLUTE mode. Zero rotations and alpha 1 are skipped, leaving
		// the view's defaults.
		if (widget.getLayoutMode() == LayoutMode.ABSOLUTE) {
			final float offsetX = widget.getRotationX();
			if (offsetX != 0) {
				view.setRotationX(offsetX);
			}

			final float offsetY = widget.getRotationY();
			if (offsetY != 0) {
				view.setRotationY(offsetY);
			}

			final float rotation = widget.getRotation();
			if (rotation != 0) {
				view.setRotation(rotation);
			}
		}

		final float alpha = widget.getAlpha();
		if (alpha != 1f) {
			view.setAlpha(alpha);
		}
		// Runs last, after background and alpha are set. It may replace the view's touch listener.
		initSwipe(view);
	}

	/**
	 * Creates a layout params instance for this controller.
	 * This method can be overridden, if a controller needs
	 * to apply different layout params.
	 */
	protected ViewGroup.LayoutParams createLayoutParams() {
		final LayoutMode layoutMode = widget.getLayoutMode();
		switch (layoutMode) {
			case MATCH_PARENT:
				// MATCH_PARENT ignores the widget's own size and position.
				return new WidgetLayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						0,
						0);
			default:
				return new WidgetLayoutParams(
						widget.getWidth(),
						widget.getHeight(),
						widget.getX(),
						widget.getY());

		}
	}

	/**
	 * Resets measured layout size. Subclasses should override this
	 * method, if the default implementation is not enough.
	 */
	protected void resetLayoutSize() {
		// reset cached size info
		this.layoutSize[0] = 0;
		this.layoutSize[1] = 0;
	}

	/**
	 * Adds a touch listener in case this controller should be swipeable.
	 * Subclasses should override this method if special behaviour is needed.
	 */
	protected void initSwipe(final View view) {
		hasSwipeActions = false;
		final List<Trigger> triggers = widget.getTriggers();
		for (int i = 0, size = triggers.size(); i < size; i++) {
			final Trigger trigger = triggers.get(i);
			final String triggerName = trigger.getName();
			// Only these four trigger names enable swiping. Other triggers keep their playbacks
			// but get no touch handling.
			if ("swipe_down".equals(triggerName) ||
					"swipe_left".equals(triggerName) ||
					"swipe_right".equals(triggerName) ||
					"swipe_up".equals(triggerName)){
				hasSwipeActions = true;
				swipeActions.put(triggerName, trigger);
			}
		}

		if (hasSwipeActions) {
			attachTouchListener(view);
		}
	}

	/**
	 * Attaches a touch listener to the view.
	 * Subclasses can override this method to attach their own listener.
	 */
	protected void attachTouchListener(final View view) {
		view.setOnTouchListener(new TouchSwipeListener(this, swipeActions, this.touchSlop));
	}

	/**
	 * Called if the internal scale has changed. Subclasses should use
	 * the passed value for transformation of their visual representation.
	 * Default implementation takes care of shadow transformation.
	 * @param scale The new relative scale.
     */
	protected void onScaleChanged(float scale) {
		if (view != null) {
			final Drawable background = view.getBackground();
			if (background instanceof ShadowLayerDrawable) {
				((ShadowLayerDrawable)background).setScale(scale);
			}
		}
	}

	protected void applyForegroundScale(float scale) {
		if (view instanceof WidgetView) {
			Drawable foreground = ((WidgetView)view).getForegroundDrawable();
			if (foreground instanceof BorderLayerDrawable) {
				((BorderLayerDrawable)foreground).setScale(scale);
			}
		}
	}

	protected void applyPivot(final float scale) {
		final boolean hasView = view != null;
		// the pivot is only applied while the enter animation is not complete
		final boolean hasAnimation = !getEnterAnimation().isComplete();
		final boolean isAbsoluteLayout = widget.getLayoutMode() == LayoutMode.ABSOLUTE;
		if (hasView && hasAnimation && isAbsoluteLayout) {
			final float w = (float) widget.getWidth() * scale;
			final float h = (float) widget.getHeight() * scale;
			final float anchorX = (float) widget.getRotationCenterX();
			final float anchorY = (float) widget.getRotationCenterY();
			view.setPivotX(anchorX * w);
			view.setPivotY(anchorY * h);
		}
	}

	/**
	 * Updates the {@link #state} field.
	 *
	 * @param state the new {@link WidgetState}
	 */
	protected void setState(WidgetState state) {
		ThreadAssertions.assertMainThread();
		final WidgetState oldState = this.state;

		// check if switching to this state is valid,
		// one of the following conditions must be met:
		// - oldState = DESTROYED and state = CREATED
		// - oldState = READY and state = CREATED
		// - oldState = LOADING and state = READY, CREATED (cancel)
		// - oldState = CREATED and state = LOADING, DESTROYED (destroy)
		validateTransition(oldState, state);

		this.state = state;

		if (this.state == WidgetState.READY) {
			onReady();
			// Covers setPlaying(true) calls made before READY. onPlayingChanged ignored those, but
			// the flag was still stored, so playback starts now.
			if (playing) {
				logger.info("[{}] {}{}@{}\tonStartPlaying",
						environment.getFilename(),
						getIndent(),
						getClass().getSimpleName(),
						Integer.toHexString(hashCode()));
				onStartPlaying();
				for (PlaybackListener pl : playbackListeners) {
					pl.onWidgetStartPlaying();
				}
			}
		}
	}

	public WidgetState getState() {
		// Asserts the main thread, so toString and isReady are main-thread only too.
		ThreadAssertions.assertMainThread();
		return state;
	}

	public boolean isReady() {
		ThreadAssertions.assertMainThread();
		return state == WidgetState.READY;
	}

	@Override
	public String toString() {
		return String.format("AbstractWidgetController{mWidget=%s, mWidgetState=%s}", widget, getState());
	}

	/**
	 * Initializes all widget animations.
	 */
	private void initAnimations() {
		// add gesture animations
		final List<Trigger> triggers = widget.getTriggers();
		for (Trigger trigger : triggers) {
			final List<AnimationAction> converted = new ArrayList<>();
			final List<WidgetAction> triggerActions = trigger.getActions();
			for (int actionIdx = 0, actionSize = triggerActions.size(); actionIdx < actionSize; ++actionIdx) {
				final WidgetAction action = triggerActions.get(actionIdx);
				if (action instanceof AnimationAction) {
					converted.add((AnimationAction) action);
				}
			}
			final String triggerName = trigger.getName();
			// Keys are trigger names, so with duplicate names the last trigger's playback replaces
			// the earlier ones. A trigger without animation actions still gets a playback with an
			// empty list.
			animations.put(triggerName, PlaybackFactory.create(environment, widget, converted, triggerName));
		}

		// add enter animation, it must be present
		if (!animations.containsKey("enter")) {
			animations.put("enter", PlaybackFactory.create(environment, widget, Collections.<AnimationAction>emptyList(), "enter"));
		}
	}

	/**
	 * Validates the correctness of a state transition.
	 *
	 * @param oldState current state
	 * @param newState next state
     */
	private void validateTransition(WidgetState oldState, WidgetState newState) {
		// No default branch: all four states are listed. A new WidgetState value would pass
		// unchecked until added here.
		switch(oldState) {
			case DESTROYED:
				checkStateAllowed(newState, EnumSet.of(WidgetState.CREATED));
				break;
			case CREATED:
				checkStateAllowed(newState, EnumSet.of(WidgetState.LOADING, WidgetState.DESTROYED));
				break;
			case LOADING:
				checkStateAllowed(newState, EnumSet.of(WidgetState.CREATED, WidgetState.READY));
				break;
			case READY:
				checkStateAllowed(newState, EnumSet.of(WidgetState.CREATED));
				break;
		}
	}

	/**
	 * Checks if a new state is an allowed transition. An {@link IllegalStateException} is
	 * thrown if the transition is not valid.
	 *
	 * @param newState the {@link WidgetState} to check
	 * @param allowedStates {@link EnumSet} with allowed transitions using the current state
     */
	private static void checkStateAllowed(WidgetState newState, EnumSet<WidgetState> allowedStates) {
		if (!allowedStates.contains(newState)) {
			throw new IllegalStateException(String.format("Cannot switch to state %s, allowed states: %s", newState, allowedStates));
		}
	}

	/**
	 * Listener notified when loading of a widget has finished.
	 */
	public interface LoadListener {
		void onWidgetLoadFinished();
	}

	/**
	 * Callback to the widget to call if all waiting work is done
	 * (e.g. content loading).
	 */
	public interface LoadCallback {
		void onLoaded();
	}

	/**
	 * Internal states a controller can be in. Only the transitions checked in
	 * {@link #setState(WidgetState)} are allowed, otherwise an IllegalStateException is thrown.
	 *
	 */
	public enum WidgetState {
		/**
		 * Initial state, this widget is not means to be usable. Switch to state {@link #CREATED} with
		 * {@link #createView(ViewGroup)}.
		 */
		DESTROYED,

		/**
		 * This widget has an attached {@link View} but still needs to load its assets. Continue with {@link #load(StorytellingBundle, LoadListener)}
		 * or destroy the object with {@link #destroy()}
		 */
		CREATED,

		/**
		 * This widget is currently loading content assets.
		 */
		LOADING,

		/**
		 * The widget is now ready for visual representation, it can only be switched back to {@link #CREATED} with {@link #cancelLoad()}.
		 */
		READY,
	}

	/**
	 * Helper class for detecting swipe touches.
	 */
	private static class TouchSwipeListener implements View.OnTouchListener {

		private final AbstractWidgetController<? extends Widget, ? extends View> controller;
		private final Map<String, Trigger> swipeActions;
		private final boolean hasLeftSwipe;
		private final boolean hasRightSwipe;
		private final boolean hasUpSwipe;
		private final boolean hasDownSwipe;
		private final int slop;

		private boolean touching;
		private boolean swiping;
		private float startX;
		private float startY;

		TouchSwipeListener(
				AbstractWidgetController<? extends Widget, ? extends View> controller,
				Map<String, Trigger> swipeActions,
				int slop) {
			this.controller = controller;
			this.swipeActions = swipeActions;
			// Trigger presence is fixed here. Entries added to the shared map later are never
			// reflected in these flags.
			this.hasLeftSwipe = swipeActions.get("swipe_left") != null;
			this.hasRightSwipe = swipeActions.get("swipe_right") != null;
			this.hasUpSwipe = swipeActions.get("swipe_up") != null;
			this.hasDownSwipe = swipeActions.get("swipe_down") != null;
			this.slop = slop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			final int action = MotionEventCompat.getActionMasked(ev);
			final float eventX = ev.getX();
			final float eventY = ev.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					setStart(eventX, eventY);
					// Consuming ACTION_DOWN is what makes the view receive the following MOVE and
					// UP events.
					return true;

				case MotionEvent.ACTION_MOVE: {
					if (!touching) {
						// If DOWN never reached this listener, the first MOVE becomes the
						// gesture's start point.
						setStart(eventX, eventY);
					}
					if (touching && !swiping) {
						// Opposite sign to onInterceptTouch: a negative deltaX here means the
						// finger moved left, so "swipe_left".
						float deltaX = eventX - startX;
						float deltaY = eventY - startY;
						boolean hasHorizontalSwipe = hasLeftSwipe || hasRightSwipe;
						boolean hasVerticalSwipe = hasUpSwipe || hasDownSwipe;
						boolean isHorizontal = Math.abs(deltaX) > Math.abs(deltaY);
						if (isHorizontal && Math.abs(deltaX) > slop && hasHorizontalSwipe) {
							// verify if there is a left or right swipe action to react
							if ((deltaX < 0 && hasLeftSwipe) || (deltaX > 0 && hasRightSwipe)) {
								startSwipe(v);
								return true;
							}
							// Past slop toward a direction without a trigger, tracking resets. The
							// next MOVE then becomes a new start point.
							stopSwipe(v);
						} else if (!isHorizontal && Math.abs(deltaY) > slop && hasVerticalSwipe) {
							// verify if there is a up or down swipe action to react
							if ((deltaY < 0 && hasUpSwipe) || (deltaY > 0 && hasDownSwipe)) {
								startSwipe(v);
								return true;
							}
							stopSwipe(v);
						}
					}
				}
				break;

				case MotionEvent.ACTION_UP:
					if (swiping) {
						float deltaX = eventX - startX;
						float deltaY = eventY - startY;
						float absDeltaX = Math.abs(deltaX);
						float absDeltaY = Math.abs(deltaY);
						// run action based on strongest alignment
						if (absDeltaX > slop && absDeltaX > absDeltaY) {
							// swipe left / right
							if (deltaX < 0) {
								this.controller.executeTrigger(swipeActions.get("swipe_left"));
							} else {
								this.controller.executeTrigger(swipeActions.get("swipe_right"));
							}
						} else if (absDeltaY > slop) {
							// swipe up / down
							if (deltaY < 0) {
								this.controller.executeTrigger(swipeActions.get("swipe_up"));
							} else {
								this.controller.executeTrigger(swipeActions.get("swipe_down"));
							}
						}
						stopSwipe(v);
						return true;
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					// disable swipe
					if (swiping) {
						stopSwipe(v);
						return true;
					}
					break;
			}

			return false;
		}

		private void setStart(float eventX, float eventY) {
			startX = eventX;
			startY = eventY;
			touching = true;
		}

		private void startSwipe(View v) {
			swiping = true;
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}

		private void stopSwipe(View v) {
			swiping = false;
			touching = false;
			// The view may already be detached when UP or CANCEL arrives.
			if (v.getParent() != null) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
	}
}
