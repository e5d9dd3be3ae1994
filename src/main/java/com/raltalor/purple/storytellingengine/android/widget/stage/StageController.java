/*
 * Drives a stage, an ordered list of scenes, and shows one scene at a time inside a StageView.
 * That view is wrapped in a zoomable paging scroll container when the screen, the scrolling
 * options or zoom call for it. The constructor builds one SceneController per scene. loadContent
 * shows the saved or first scene. Jumps, forward and backward actions, and scene ends all go
 * through showScene, then setCurrentScene, then transitionBetweenScenes, which swaps the current
 * scene either directly or through a transition object. An action queue, coordinated with ancestor
 * stages, runs queued actions one at a time. stageView must be set by applyLayout before any scene
 * view can be created or preloaded.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltalor.purple.storytellingengine.android.R;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineImpl;
import com.raltalor.purple.storytellingengine.android.WidgetControllerFactory;
import com.raltalor.purple.storytellingengine.android.layout.StorytellingEventListener;
import com.raltalor.purple.storytellingengine.android.util.NullChecks;
import com.raltalor.purple.storytellingengine.android.util.ThreadAssertions;
import com.raltalor.purple.storytellingengine.android.util.ViewHelper;
import com.raltalor.purple.storytellingengine.android.view.ZoomablePagingScrollView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.TapWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Trigger;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerView;
import com.raltalor.purple.storytellingengine.android.widget.WidgetLayoutParams;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneController;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneModel;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneView;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.BackwardPathAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.ForwardPathAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.JumpToSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.AbstractTransition;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also acts as listener of every scene controller it creates, so that the end or stop of a scene
 * can advance the stage or run the scene's exit trigger.
 */
public class StageController extends TapWidgetController<StageWidget, View> implements SceneController.SceneListener {

    /**
     * Shared with nested code in this package so the transition and scroll helpers log under this
     * class.
     */
    static final Logger LOG = LoggerFactory.getLogger(StageController.class);

    /**
     * Scene controllers keyed by scene identifier, used for lookups by id. Insertion order follows
     * the stage's scene list.
     */
    private final Map<String, SceneController> sceneControllerMap = new LinkedHashMap<>();

    /**
     * The same controllers in scene-list order, used for indexed iteration. Scenes for which the
     * factory returned null appear in neither collection.
     */
    private final List<SceneController> sceneControllers = new ArrayList<>();

    /**
     * FIFO of pending actions, each with the controller that should run it. The head is the action
     * currently running. A null controller marks an action that was queued from routeAction and
     * must be routed again when it reaches the head.
     */
    private final ArrayDeque<Pair<WidgetAction, AbstractWidgetController<? extends Widget, ? extends View>>> actionQueue = new ArrayDeque<>();

    /**
     * Inner view that holds the scene views. It is assigned at the end of applyLayout and cleared
     * in destroy, and preloadScene throws while it is null.
     */
    StageView stageView;

    /**
     * Scene currently shown. It is null before the first scene loads and after onUnload, and it
     * changes only once a load or transition completes.
     */
    SceneController currentSceneController;

    /**
     * Set only when the stage view is wrapped in the scroll container. setScale then uses it to
     * rescale page sizes.
     */
    private StageZoomablePagingScrollView scrollView;

    /**
     * Additional scale that is multiplied with the scale given by the parent widget.
     */
    private float customScale = 1f;

    /**
     * Non-null exactly while a transition runs. During that time jumps fail and scene status
     * changes are ignored.
     */
    AbstractTransition<? extends com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition> activeTransition;

    /**
     * Each scene model is turned into a controller by the configured factory with this stage as
     * parent. The result is cast to SceneController, so the factory must return one or null, and
     * null results are skipped.
     */
    public StageController(StorytellingEngine environment, StageWidget widget, AbstractWidgetController<? extends Widget, ? extends View> parent) {
        super(environment, widget, parent);
        List<SceneModel> sceneModels = this.widget.getScenes();
        final WidgetControllerFactory widgetControllerFactory = environment.getConfig().getWidgetControllerFactory();
        for (SceneModel sceneModel : sceneModels) {
            SceneController sceneController = (SceneController) widgetControllerFactory.createController(environment, sceneModel, this);
            if (sceneController != null) {
                sceneController.addListener(this);
                registerSceneController(sceneModel, sceneController);
            }
        }
    }

    /**
     * Returns either the bare StageView or a scroll container holding it. applyLayout later tells
     * the two apart by type.
     */
    @Override
    protected View inflateView(final ViewGroup parent) {
        // The StageView is tagged with the widget identifier so the view can be looked up by id.
        final StorytellingEngine environment = this.environment;
        final boolean needsScrollContainer = needsScrollContainer();

        final Context context = environment.getEnvironment().getContext();
        StageView stageView = new StageView(context, this);
        stageView.setTag(widget.getIdentifier());

        // Inflating with attachToRoot false lets the parent supply layout params without adding
        // the container to it. The caller attaches the returned view.
        if (needsScrollContainer) {
            StageZoomablePagingScrollView view = (StageZoomablePagingScrollView) LayoutInflater.from(context).inflate(R.layout.zoomable_root_stage_container, parent, false);
            view.setEngine(environment);
            view.setStageController(this);
            view.addView(stageView);
            return view;
        }

        return stageView;
    }

    /**
     * Works on the outer view, which is either the scroll container or the StageView. It
     * configures the container first and then applies the base layout to the inner StageView.
     */
    @Override
    protected void applyLayout(View view, final ViewGroup parent) {
        // The stage stays invisible until setCurrentScene makes it visible once the first scene is
        // ready.
        view.setVisibility(View.INVISIBLE);

        View stageView = view;

        if (view instanceof StageZoomablePagingScrollView) {
            scrollView = (StageZoomablePagingScrollView) view;
            applyScrollOptions(scrollView);

            // With a fixed size, the dimensions come from the configured event listener, which is
            // given the widget size and the contents size. Without one, the container is placed at
            // the widget's own size and position.
            if (widget.hasFixedSize()) {
                // get scaled dimensions of the scroll view
                final Context context = environment.getEnvironment().getContext();
                final StorytellingEventListener listener = environment.getConfig().getEventListener();
                final int width = listener.computeWidth(context, widget.getWidth(), widget.getHeight(), widget.getContentsWidth(), widget.getContentsHeight());
                final int height = listener.computeHeight(context, widget.getWidth(), widget.getHeight(), widget.getContentsWidth(), widget.getContentsHeight());

                scrollView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            }

            if (!widget.hasFixedSize()) {
                final ViewGroup.LayoutParams layoutParams = new WidgetLayoutParams(widget.getWidth(), widget.getHeight(), widget.getX(), widget.getY());
                scrollView.setLayoutParams(layoutParams);
                scrollView.setInitialScrollX(widget.getInitialScrollX());
                scrollView.setInitialScrollY(widget.getInitialScrollY());
            }

            // The StageView was added as the container's only child in inflateView, so it sits at
            // index 0.
            stageView = scrollView.getChildAt(0);
        }

        // Reached if the container's first child is not a StageView, or if inflateView returned
        // some other kind of view.
        if (!(stageView instanceof StageView)) {
            throw new IllegalStateException("returned view is neither a scroll container nor a StageView");
        }
        StageView castStageView = (StageView) stageView;
        // The base layout is applied to the inner StageView, so position, size and rotation from
        // the model land on it first.
        super.applyLayout(castStageView, parent);
        castStageView.setBackground(null);
        // Rotation is moved from the inner view to the container, so the scrolling viewport turns
        // as a whole and the content is not rotated a second time inside it.
        if (view instanceof ZoomablePagingScrollView) {
            // we apply the scene rotation to the scroll view
            view.setRotation(castStageView.getRotation());
            view.setRotationX(castStageView.getRotationX());
            view.setRotationY(castStageView.getRotationY());
            // revert rotation on the scene view to normal
            castStageView.setRotation(0f);
            castStageView.setRotationX(0f);
            castStageView.setRotationY(0f);
        }

        // Assigned only after every check has passed, so a failed layout leaves the previous
        // stageView untouched.
        this.stageView = castStageView;
    }

    /**
     * Must run on the main thread because it touches views. Queued actions are dropped without
     * being finished, then any running transition is cancelled before the scene views are removed.
     */
    @Override
    public void destroy() {
        ThreadAssertions.assertMainThread();

        actionQueue.clear();
        cancelTransition();

        if (stageView != null) {
            stageView.removeAllViews();
            stageView = null;
        }

        scrollView = null;

        super.destroy();
    }

    /**
     * Preloads every registered scene in list order. An IOException from one scene stops the loop
     * and the later scenes are not preloaded.
     */
    @Override
    protected void onPreload() throws IOException {
        if (!sceneControllers.isEmpty()) {
            // preload all the scenes in order
            for (int i = 0, l = sceneControllers.size(); i < l; i++) {
                sceneControllers.get(i).preload();
            }
        }
    }

    /**
     * Does nothing when a scene is already current. Otherwise it picks the saved scene, falling
     * back to the first scene, and shows it before reporting loaded.
     */
    @Override
    protected void loadContent(final StorytellingBundle savedState, final LoadCallback callback) {
        if (currentSceneController == null) {
            SceneModel sceneModel = null;

            final List<SceneModel> scenes = widget.getScenes();

            StorytellingBundle stateBundle = null;

            if (savedState != null) {
                // The stage's own state sits in a sub-bundle keyed by its identifier. The
                // "currentScene" key matches what onSaveState writes.
                stateBundle = savedState.getBundle(widget.getIdentifier());
            }

            if (stateBundle != null) {
                final String sceneIdentifier = stateBundle.getString("currentScene", null);
                if (sceneIdentifier != null) {
                    sceneModel = widget.getSceneById(sceneIdentifier);
                }

                // Restoring here runs before any scene is shown, while the stage is still loading.
                onRestoreState(stateBundle);
            }

            if (sceneModel == null) {
                if (!scenes.isEmpty()) {
                    sceneModel = scenes.get(0);
                }
            }

            // The chosen scene must have a registered controller. A scene whose factory result was
            // null leads to the warning branch, which still reports loaded.
            if (sceneModel != null && sceneControllerMap.containsKey(sceneModel.getIdentifier())) {
                final SceneController sceneController = sceneControllerMap.get(sceneModel.getIdentifier());
                // Shows the scene with no previous scene and the full saved state. Only once it is
                // ready does setCurrentScene run, and only after that does callback.onLoaded fire.
                showScene(null, sceneController, savedState, new StageController.JumpCallback() {
                    @Override
                    public void onComplete() {
                        setCurrentScene(sceneController, new StageController.JumpCallback() {
                            @Override
                            public void onComplete() {
                                callback.onLoaded();
                            }
                        });
                    }
                });
            } else {
                LOG.warn("No initial scene for stage {}", widget);
                callback.onLoaded();
            }
        }
    }

    /**
     * Only the current scene follows the stage's playing state. Preloaded scenes stay stopped.
     */
    @Override
    protected void onStartPlaying() {
        if (currentSceneController != null) {
            currentSceneController.setPlaying(true);
        }
    }

    /**
     * A transition is cancelled only when there is no current scene.
     */
    @Override
    protected void onStopPlaying() {
        if (currentSceneController != null) {
            currentSceneController.setPlaying(false);
        } else {
            cancelTransition();
        }
    }

    /**
     * Cancels loading on every scene and clears the current scene, so the next loadContent starts
     * again from the saved or first scene.
     */
    @Override
    protected void onUnload() {
        for (int i = 0, l = sceneControllers.size(); i < l; i++) {
            sceneControllers.get(i).cancelLoad();
        }
        currentSceneController = null;
    }

    /**
     * Scroll-wrapped or fixed-size stages get explicit FrameLayout params. Other stages use the
     * base class params.
     */
    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        LayoutMode layoutMode = widget.getLayoutMode();

        switch (layoutMode) {
            case MATCH_PARENT: {
                if (widget.hasFixedSize() || needsScrollContainer()) {
                    return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                } else {
                    return super.createLayoutParams();
                }
            }
            default: {
                // The size is the larger of the widget size and the content size. For example,
                // width 800 with content width 1200 gives 1200.
                if (widget.hasFixedSize() || needsScrollContainer()) {
                    final int w = Math.max(widget.getWidth(), widget.getContentsWidth());
                    final int h = Math.max(widget.getHeight(), widget.getContentsHeight());
                    return new FrameLayout.LayoutParams(w, h);
                } else {
                    return super.createLayoutParams();
                }
            }
        }
    }

    /**
     * The parent's scale is multiplied by customScale and passed to the base class and to every
     * scene, including scenes not being shown.
     */
    @Override
    public void setScale(final float scale) {
        // For example, scale 2 with customScale 0.5 gives 1.
        final float actualScale = scale * customScale;

        super.setScale(actualScale);

        final int size = sceneControllers.size();
        for (int i = 0; i < size; i++) {
            sceneControllers.get(i).setScale(actualScale);
        }

        // re-set page size for the new scale
        if (scrollView != null) {
            scrollView.setPageWidth((int) (widget.getWidth() * actualScale));

            scrollView.setPageHeight((int) (widget.getHeight() * actualScale));
        }
    }

    /**
     * Sets the custom scale for this widget.
     *
     * It is multiplied with the scale given by a parent widget.
     *
     * @param scale
     * the custom scale to apply
     */
    public void setCustomScale(final float scale) {
        // Takes effect only at the next setScale call. Calling it does not rescale anything by
        // itself.
        customScale = scale;
    }

    /**
     * Returns the current custom scale: 1 by default, or the value set by setCustomScale or
     * restored from state.
     */
    public float initAnimations() {
        return customScale;
    }

    /**
     * The scroll offset is saved as a fraction of the content size, so it can be restored after
     * the content has been resized by a different scale.
     */
    @Override
    public void onSaveState(final StorytellingBundle state) {
        super.onSaveState(state);

        if (view instanceof StageZoomablePagingScrollView) {
            final StageZoomablePagingScrollView scrollView = (StageZoomablePagingScrollView) view;
            // For example, scrollX 300 with content width 1200 gives 0.25.
            final float scrollX = (float) scrollView.getScrollX() / (float) scrollView.getContentViewWidth();
            final float scrollY = (float) scrollView.getScrollY() / (float) scrollView.getContentViewHeight();

            state.putFloat("customScale", customScale);
            state.putFloat("scrollX", scrollX);
            state.putFloat("scrollY", scrollY);
            // Paging row and column are stored as longs and narrowed back to int in restoreScroll.
            state.putLong("pagingCol", scrollView.getPagingColumn());
            state.putLong("pagingRow", scrollView.getPagingRow());
        }

        // The identifier written here is read back in loadContent under the same key.
        if (currentSceneController != null) {
            state.putString("currentScene", ((SceneModel) currentSceneController.getWidget()).getIdentifier());
        }
    }

    /**
     * Keys and defaults mirror onSaveState. Missing values give scale 1, scroll 0 and page 0.
     */
    @Override
    public void onRestoreState(final StorytellingBundle state) {
        super.onRestoreState(state);

        if (view instanceof StageZoomablePagingScrollView) {
            final StageZoomablePagingScrollView scrollView = (StageZoomablePagingScrollView) view;
            final float customScale = state.getFloat("customScale", 1f);
            final float scrollX = state.getFloat("scrollX", 0f);
            final float scrollY = state.getFloat("scrollY", 0f);
            final long pagingCol = state.getLong("pagingCol", 0L);
            final long pagingRow = state.getLong("pagingRow", 0L);

            setCustomScale(customScale);
            if (stageView != null) {
                // The scroll restore is deferred through ViewHelper.post on the stage view rather
                // than applied immediately. It is skipped entirely while stageView is null.
                ViewHelper.post(stageView, () -> restoreScroll(scrollView, scrollX, scrollY, pagingCol, pagingRow));
            }

        }
    }

    /**
     * Turns the saved fractions back into pixels against the current content size. For example,
     * 0.25 of a 1600 wide content gives x 400.
     */
    private static void restoreScroll(final StageZoomablePagingScrollView scrollView, final float scrollX, final float scrollY, final long pagingCol, final long pagingRow) {
        final int x = (int) (scrollView.getContentViewWidth() * scrollX);
        final int y = (int) (scrollView.getContentViewHeight() * scrollY);
        scrollView.setScrollPosition(x, y);
        scrollView.setPagingPosition((int) pagingCol, (int) pagingRow);
    }

    /**
     * The current scene writes into the same bundle after the stage's own state. Other scenes save
     * nothing.
     */
    @Override
    public void saveState(final StorytellingBundle bundle) {
        super.saveState(bundle);

        if (currentSceneController != null) {
            currentSceneController.saveState(bundle);
        }
    }

    /**
     * While another action is running at the head of the queue, a new action is queued with no
     * controller and false is returned. Otherwise the action goes to the current scene.
     */
    @Override
    public boolean routeAction(WidgetAction action) {
        if (super.routeAction(action)) {
            return true;
        }

        // Actions are compared by identity hash rather than equals. When the head is this very
        // action, it is routed instead of queued a second time.
        if (!actionQueue.isEmpty() && System.identityHashCode(actionQueue.getFirst().first) != System.identityHashCode(action)) {
            // This path queues only when the queue is already non-empty, so the null controller is
            // never run at once by addActionToQueue.
            addActionToQueue(action, null);
        } else if (currentSceneController != null) {
            return currentSceneController.routeAction(action);
        }
        return false;
    }

    /**
     * Offered first to the base class, then to the current scene, with this stage passed as the
     * target.
     */
    @Override
    public boolean onAction(AbstractWidgetController<? extends Widget, ? extends View> target, WidgetAction action) {
        if (super.onAction(target, action)) {
            return true;
        }

        if (currentSceneController != null && currentSceneController.onAction(this, action)) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "StageController{" +
            "mWidget=" + widget +
            ", mWidgetState=" + getState() +
            ", mCurrentSceneController=" + currentSceneController +
            '}';
    }

    /**
     * Handles the three scene navigation actions. Any other action goes to the base class.
     */
    @Override
    public void onAction(WidgetAction storytellingAction) {
        LOG.trace("{}{}\n{}\tonStorytellingAction[action={}]", getIndent(), getClass().getSimpleName(), getIndent(), storytellingAction);

        // do action on scene
        if (storytellingAction instanceof JumpToSceneAction) {
            // A known direct scene id jumps within this stage. Both callbacks finish the action,
            // so it completes whether or not the jump succeeds.
            final String sceneIdentifier = ((JumpToSceneAction) storytellingAction).getSceneId();
            if (sceneControllerMap.containsKey(sceneIdentifier)) {
                jumpToScene(sceneIdentifier, new JumpCallback() {
                    @Override
                    public void onComplete() {
                        storytellingAction.finish();
                    }

                    @Override
                    public void onFailed() {
                        storytellingAction.finish();
                    }
                });
            } else {
                // Otherwise the id or alias may name a scene in a nested stage, so the stage jumps
                // along that scene's path from the outermost stage inward.
                final SceneModel sceneModel = widget.getSceneByIdOrAlias(sceneIdentifier);
                if (sceneModel != null) {
                    jumpToScenePath(NullChecks.getScenePath(sceneModel), new JumpCallback() {
                        @Override
                        public void onComplete() {
                            storytellingAction.finish();
                        }

                        @Override
                        public void onFailed() {
                            storytellingAction.finish();
                        }
                    });
                } else {
                    // An unknown scene is finished at once so the action does not stay open.
                    storytellingAction.finish();
                }
            }
        } else if (storytellingAction instanceof ForwardPathAction) {
            final ForwardPathAction forwardPathAction = (ForwardPathAction) storytellingAction;
            final String stageIdentifier = forwardPathAction.getTargetId();
            // An empty target or this stage's own id selects this stage. For any other target the
            // action is neither run nor finished here.
            if (TextUtils.isEmpty(stageIdentifier) || stageIdentifier.equals(widget.getIdentifier())) {
                jumpToNextScene(forwardPathAction.getWrap(), new JumpCallback() {
                    @Override
                    public void onComplete() {
                        storytellingAction.finish();
                    }

                    @Override
                    public void onFailed() {
                        storytellingAction.finish();
                    }
                });
            }
        } else if (storytellingAction instanceof BackwardPathAction) {
            final BackwardPathAction backwardPathAction = (BackwardPathAction) storytellingAction;
            final String stageIdentifier = backwardPathAction.getTargetId();
            // Same target rule as the forward case. wrap decides whether stepping back from the
            // first scene goes to the last.
            if (TextUtils.isEmpty(stageIdentifier) || stageIdentifier.equals(widget.getIdentifier())) {
                final boolean wrap = backwardPathAction.getWrap();
                jumpToPreviousScene(wrap, new JumpCallback() {
                    @Override
                    public void onComplete() {
                        storytellingAction.finish();
                    }

                    @Override
                    public void onFailed() {
                        storytellingAction.finish();
                    }
                });
            }
        } else {
            super.onAction(storytellingAction);
        }
    }

    /**
     * Preloads the scene that a navigation action is about to show and returns true when it did.
     * Otherwise the base class decides.
     */
    @Override
    public boolean canHandleAction(WidgetAction storytellingAction) {
        LOG.debug("onPrepareStorytellingAction[action={}] this -> {}", storytellingAction, getWidget());
        if (storytellingAction instanceof ForwardPathAction) {
            final ForwardPathAction forwardPathAction = (ForwardPathAction) storytellingAction;
            final String targetIdentifier = forwardPathAction.getTargetId();
            if ((TextUtils.isEmpty(targetIdentifier) || getWidget().getIdentifier().equals(targetIdentifier)) && currentSceneController != null) {
                // preload next scene
                LOG.debug("Preload next scene in stage: {}", getWidget());

                // findNextScene wraps by the widget's looping flag and throws if the current scene
                // is not in the scene list.
                final SceneModel nextScene = findNextScene((SceneModel) currentSceneController.getWidget());
                if (nextScene != null) {
                    preloadScene(nextScene, sceneControllerMap.get(nextScene.getIdentifier()));
                    return true;
                }
            }
        } else if (storytellingAction instanceof BackwardPathAction) {
            final BackwardPathAction forwardPathAction = (BackwardPathAction) storytellingAction;
            final String targetIdentifier = forwardPathAction.getTargetId();
            if ((TextUtils.isEmpty(targetIdentifier) || getWidget().getIdentifier().equals(targetIdentifier)) && currentSceneController != null) {
                // preload previous scene
                LOG.debug("Preload previous scene in stage: {}", getWidget());

                final SceneModel nextScene = findPreviousScene((SceneModel) currentSceneController.getWidget());
                if (nextScene != null) {
                    preloadScene(nextScene, sceneControllerMap.get(nextScene.getIdentifier()));
                    return true;
                }
            }
        } else if (storytellingAction instanceof JumpToSceneAction) {
            final JumpToSceneAction jumpToSceneAction = (JumpToSceneAction) storytellingAction;
            final String targetIdentifier = jumpToSceneAction.getTargetId();
            final String sceneIdentifier = jumpToSceneAction.getSceneId();
            // Unlike forward and backward actions, a jump needs the target id to equal this
            // stage's id exactly. An empty target does not match.
            if (getWidget().getIdentifier().equals(targetIdentifier)) {
                LOG.debug("Preload scene {} in stage: {}", sceneIdentifier, getWidget());
                // Only scenes registered directly in this stage are preloaded. Aliases and nested
                // paths are not resolved here.
                SceneController sceneController = sceneControllerMap.get(sceneIdentifier);
                if (sceneController != null) {
                    final SceneModel targetScene = (SceneModel) sceneController.getWidget();
                    preloadScene(targetScene, sceneControllerMap.get(sceneIdentifier));
                    return true;
                }

            }
        }

        return super.canHandleAction(storytellingAction);
    }

    /**
     * Results are forwarded to every scene, not only the current one, before the base class gets
     * them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0, l = sceneControllers.size(); i < l; i++) {
            sceneControllers.get(i).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The current scene sees the visible rectangle before the base class does.
     */
    @Override
    public void onVisibleRect(Rect rect) {
        if (currentSceneController != null) {
            currentSceneController.onVisibleRect(rect);
        }
        super.onVisibleRect(rect);
    }

    @Override
    public void onStart(SceneController sceneController) {
        // nothing here
    }

    /**
     * When a scene ends, the stage either leaves it to an enabled transition, runs its exit
     * trigger through this stage, or preloads the following scene. It never switches scenes
     * itself.
     */
    @Override
    public void onEnd(SceneController sceneController) {
        final List<SceneModel> sceneModels = widget.getScenes();
        final SceneModel sceneModel = (SceneModel) sceneController.getWidget();
        final int currentIndex = sceneModels.indexOf(sceneModel);
        // A scene missing from the stage's list is treated as a broken model.
        if (currentIndex == -1) {
            throw new IllegalStateException(String.format("Can't find scene (%s) in stage (%s)", sceneModel.getIdentifier(), widget.getIdentifier()));
        }

        final Transition transition = getTransitionModel(sceneModel);
        // An enabled transition for this scene means nothing more is done here.
        if (transition != null && transition.isEnabled()) {
            return;
        }

        // check if we need to invoke exit trigger
        final Trigger exitTrigger = NullChecks.findTrigger(sceneModel, "exit");
        final boolean hasOnExitActions = exitTrigger != null && !exitTrigger.getActions().isEmpty();

        if (hasOnExitActions) {
            final List<WidgetAction> actions = exitTrigger.getActions();
            for (int i = 0, actionsSize = actions.size(); i < actionsSize; i++) {
                // Exit actions are dispatched through onAction with this stage as target. Any exit
                // action means the next scene is not preloaded.
                onAction(this, actions.get(i));
            }
            return;
        }

        // stop here if stage has no next scene
        int nextSceneIndex = currentIndex + 1;
        // Past the last scene the stage wraps to index 0 only when it loops. For example, with 3
        // scenes, index 2 goes to 0 or stops.
        if (nextSceneIndex == sceneModels.size()) {
            if (getWidget().isLooping()) {
                nextSceneIndex = 0;
            } else {
                return;
            }
        }

        // preload next scene
        final SceneModel nextSceneModel = sceneModels.get(nextSceneIndex);
        if (nextSceneModel != null) {
            preloadScene(nextSceneModel, sceneControllerMap.get(nextSceneModel.getIdentifier()));
        }
    }

    /**
     * Reacts only when a scene stops playing. The stage then runs the scene's exit trigger or
     * moves on to the next scene.
     */
    @Override
    public void onStatusChanged(final boolean isPlaying, final SceneController sceneController) {
        if (isPlaying) {
            return;
        }

        final SceneModel sceneModel = (SceneModel) sceneController.getWidget();
        // Scenes are stopped as part of a transition, so stops seen while one is running are
        // ignored.
        if (activeTransition != null) {
            // ignore intermediate status changes while transitioning
            return;
        }

        final Transition transition = getTransitionModel(sceneModel);
        if (transition != null && transition.isEnabled()) {
            return;
        }

        // check if we need to invoke exit trigger
        final Trigger exitTrigger = NullChecks.findTrigger(sceneModel, "exit");
        final boolean hasOnExitActions = exitTrigger != null && !exitTrigger.getActions().isEmpty();

        if (hasOnExitActions) {
            final List<WidgetAction> actions = exitTrigger.getActions();
            for (int i = 0, actionsSize = actions.size(); i < actionsSize; i++) {
                // Unlike onEnd, exit actions here go through executeAction.
                executeAction(actions.get(i));
            }
            return;
        }

        // With loops passed as true, the wrap is decided by the widget's looping flag alone.
        final SceneModel nextSceneModel = findNextSceneWrapping(sceneModel, true);
        if (nextSceneModel == null) {
            return;
        }

        final SceneController nextController = sceneControllerMap.get(nextSceneModel.getIdentifier());
        if (nextController != null) {
            // The stopped scene is passed as the previous one. Once the next scene is ready,
            // setCurrentScene may transition to it, and no further callback follows.
            showScene(sceneController, nextController, null, new JumpCallback() {
                @Override
                public void onComplete() {
                    setCurrentScene(nextController, null);
                }
            });
        }
    }

    /**
     * Returns the inner StageView, which is null before applyLayout and after destroy.
     */
    public StageView finishLoading() {
        return stageView;
    }

    /**
     * A snapshot of the queue, so that a child stage can inspect this stage's head without
     * iterating the live deque.
     */
    private Deque<Pair<WidgetAction, AbstractWidgetController<? extends Widget, ? extends View>>> copyActionQueue() {
        return new ArrayDeque<>(actionQueue);
    }

    /**
     * Finishes the head action and starts the next queued one, if any. A queued entry with no
     * controller is routed again first.
     */
    public void onStorytellingActionFinished(WidgetAction action) {
        LOG.trace("{}{}\n{}\tonStorytellingActionFinished[action={}]", getIndent(), getClass().getSimpleName(), getIndent(), action);
        // finishAction removes the head whatever action is passed, so this is expected to be
        // called for the action at the head.
        finishAction(action);
        final Pair<WidgetAction, AbstractWidgetController<? extends Widget, ? extends View>> peekAction = actionQueue.peek();
        if (peekAction != null) {
            LOG.trace("{}{}\n{}\t\t -> has next action", getIndent(), getClass().getSimpleName(), getIndent());
            if (peekAction.second == null) {
                LOG.trace("{}{}\n{}\t\t\t -> next action has no controller", getIndent(), getClass().getSimpleName(), getIndent());

                // The head is now this very action, so routeAction does not queue it again and
                // hands it to the current scene.
                if (routeAction(peekAction.first)) {
                    final Pair<WidgetAction, AbstractWidgetController<? extends Widget, ? extends View>> nextActionWithController = actionQueue.peek();
                    if (nextActionWithController != null) {
                        // If the head still has no controller after routing, it is finished and
                        // this method runs again to move on.
                        if (nextActionWithController.second == null) {
                            LOG.warn("nextActionWithController has no controller: {} - CANCEL", nextActionWithController);
                            finishAction(nextActionWithController.first);
                            onStorytellingActionFinished(action);
                        } else {
                            nextActionWithController.first.onAction(this);
                            nextActionWithController.second.onAction(peekAction.first);
                        }
                    }
                }
            } else {
                LOG.trace("{}{}\n{}\t\t\t -> execute next action", getIndent(), getClass().getSimpleName(), getIndent());
                // A queued entry with a controller is started by first telling the action which
                // stage runs it, then handing it to its controller.
                peekAction.first.onAction(this);
                peekAction.second.onAction(peekAction.first);
            }
        } else {
            LOG.trace("{}{}\n{}\t\t -> no more actions in queue", getIndent(), getClass().getSimpleName(), getIndent());
        }
    }

    /**
     * Adds the scene's view to the stage, invisible, if it is not attached yet, then lets the
     * scene load in the background. Only a log line follows completion.
     */
    private void preloadScene(final SceneModel sceneModel, final SceneController sceneController) {
        if (stageView == null) {
            throw new IllegalStateException("Cannot preloadScene scene when stage view is null");
        }
        final View view = sceneController.createView(stageView);
        if (view.getParent() == null) {
            stageView.addView(view);
            view.setVisibility(View.INVISIBLE);
        }
        sceneController.loadWhenReady(() -> onScenePreloaded(sceneModel));
    }

    private static void onScenePreloaded(final SceneModel sceneModel) {
        LOG.debug("PRELOADING: preloadScene finished scene id = {}", sceneModel.getIdentifier());
    }

    /**
     * Runs the action at once if the queue is empty or the action is already at the head.
     * Otherwise it waits in the queue until earlier actions finish.
     */
    public void addActionToQueue(WidgetAction action, AbstractWidgetController<? extends Widget, ? extends View> target) {
        LOG.trace("{}{}\n{}\taddActionToQueue[action={}, controller={}]", getIndent(), getClass().getSimpleName(), getIndent(), action, target);
        if (actionQueue.isEmpty() || System.identityHashCode(actionQueue.peek().first) != System.identityHashCode(action)) {
            AbstractWidgetController<? extends Widget, ? extends View> currentParent = getParentController();
            // Walks up the ancestors. The first ancestor stage whose queue head is this same
            // action finishes it there, so the action moves from the outer queue to this one.
            while (currentParent != null) {
                if (currentParent instanceof StageController) {
                    StageController parentStageController = (StageController) currentParent;

                    boolean removed = false;
                    final Deque<Pair<WidgetAction, AbstractWidgetController<? extends Widget, ? extends View>>> parentCopyActionQueue = parentStageController.copyActionQueue();
                    if (!parentCopyActionQueue.isEmpty() && System.identityHashCode(parentCopyActionQueue.getFirst().first) == System.identityHashCode(action)) {
                        LOG.trace("{}{}\n{}\t -> remove action from parent stage", getIndent(), getClass().getSimpleName(), getIndent(), action, target);

                        parentStageController.finishAction(action);
                        removed = true;
                    }


                    if (removed) {
                        break;
                    }
                }

                currentParent = currentParent.getParentController();
            }

            actionQueue.add(Pair.create(action, target));
            // Only a newly added sole entry starts immediately. Later entries are started by
            // onStorytellingActionFinished.
            if (actionQueue.size() == 1) {
                LOG.trace("{}{}\n{}\t -> next queued action", getIndent(), getClass().getSimpleName(), getIndent(), action, target);
                action.onAction(this);
                target.onAction(action);
            }
        } else {
            LOG.trace("{}{}\n{}\t -> action at top", getIndent(), getClass().getSimpleName(), getIndent(), action, target);
            // An action already at the head runs again without being queued twice.
            action.onAction(this);
            target.onAction(action);
        }
    }

    /**
     * Notifies the action that this stage finished it, then drops the head entry. An empty queue
     * is left as is.
     */
    private void finishAction(WidgetAction action) {
        action.onFinished(this);
        if (!actionQueue.isEmpty()) {
            actionQueue.removeFirst();
        }
    }

    /**
     * Jumps to the given scene.
     *
     * @param sceneIdentifier
     * the scene to jump to
     *
     * @return whether the jump was successful
     */
    public boolean jumpToScene(final String sceneIdentifier, final JumpCallback callback) {
        return jumpToScene(sceneIdentifier, null, callback);
    }

    /**
     * Jumps to the given scene.
     *
     * @param sceneIdentifier
     * the scene to jump to
     * @param savedState
     * optionally the saved state of the stage
     *
     * @return whether the jump was successful
     */
    public boolean jumpToScene(final String sceneIdentifier, final StorytellingBundle savedState, final JumpCallback callback) {
        // An unknown id or a running transition fails the jump: onFailed is called and false is
        // returned.
        if (!sceneControllerMap.containsKey(sceneIdentifier)) {
            LOG.warn("Could not find scene to jump to: {}", sceneIdentifier);
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }

        if (activeTransition != null) {
            LOG.warn("Could not find scene to jump to: {}", sceneIdentifier);
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }

        // A jump to the scene already shown reports onFailed to the callback but returns true.
        if (currentSceneController != null && sceneIdentifier.equals(((SceneModel) currentSceneController.getWidget()).getIdentifier())) {
            LOG.warn("Ignoring jump to current scene: {}", sceneIdentifier);
            if (callback != null) {
                callback.onFailed();
            }
            return true;
        }

        final SceneController targetSceneController = sceneControllerMap.get(sceneIdentifier);

        // On success the caller's callback learns the target controller before setCurrentScene
        // runs. setCurrentScene then calls the caller's onComplete, possibly only after a
        // transition.
        final JumpCallback wrappedCallback = new JumpCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.setController(targetSceneController);
                }
                setCurrentScene(targetSceneController, callback);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        };

        // The current scene is passed as the outgoing scene together with the optional saved
        // state.
        showScene(currentSceneController, targetSceneController, savedState, wrappedCallback);
        return true;
    }

    /**
     * Shows the given scene: inflates the view and loads it with the saved state.
     *
     * @param targetSceneController
     * the scene controller of the scene to be shown
     * @param savedState
     * optionally saved state
     */
    protected void showScene(final SceneController currentSceneController,
            final SceneController targetSceneController,
            final StorytellingBundle savedState,
            final JumpCallback callback) {

        // The scene view is created under the stage view and kept invisible until setCurrentScene
        // or a transition shows it. stageView must already be set.
        final View view = targetSceneController.createView(stageView);
        if (view.getParent() == null) {
            view.setVisibility(View.INVISIBLE);
            stageView.addView(view);
        }

        final WidgetState widgetState = targetSceneController.getState();
        // CREATED and LOADING scenes are loaded before the callback fires. READY scenes complete
        // at once. DESTROYED and any other state throw.
        switch (widgetState) {
            case DESTROYED: {
                throw new IllegalStateException("Cannot jump to DESTROYED scene");
            }
            case CREATED:
            case LOADING: {
                targetSceneController.load(savedState, () -> notifyComplete(callback));
                break;
            }
            case READY: {
                if (callback != null) {
                    callback.onComplete();
                }
                break;
            }
            default: {
                throw new IllegalStateException("Unknown targetSceneController widgetState: " + widgetState);
            }
        }
    }

    /**
     * Null-tolerant wrapper used as the load completion.
     */
    private static void notifyComplete(final JumpCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Jumps to the {@link SceneController} specified the beginning of the scene-path.
     *
     * @param scenePath
     * the paths to be traversed
     *
     * @return whether the jump was successful
     */
    public boolean jumpToScenePath(final Deque<SceneModel> scenePath, final JumpCallback callback) {
        // Consumes the path from its head, one stage per level. The deque is popped in place and
        // handed down to child stages, so callers must not reuse it. An empty path returns false
        // without calling the callback.
        if (!scenePath.isEmpty()) {
            final String targetScene = scenePath.peek().getIdentifier();
            final Map<String, SceneModel> sceneMap = ((StageWidget) widget).getSceneMap();

            if (sceneMap.containsKey(targetScene)) {
                // The head belongs to this stage, so it is removed before deeper levels read the
                // path.
                scenePath.pop();

                final SceneModel sceneModel = (SceneModel) currentSceneController.getWidget();

                final SceneController targetController = sceneControllerMap.get(targetScene);

                // wrap layer
                if (!sceneModel.getIdentifier().equals(targetScene)) {
                    // A different scene is needed at this level, so the stage jumps first and then
                    // carries on into the child stages of the scene that was shown.
                    jumpToScene(targetScene, new JumpCallback() {
                        @Override
                        public void onFailed() {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // keep going
                            if (!scenePath.isEmpty()) {
                                // find sceneModel in children
                                for (StageController stageController : NullChecks.getChildStages(getController())) {
                                    if (scenePath.peek().getParent().getIdentifier().equals(stageController.getWidget().getIdentifier())) {
                                        if (stageController.jumpToScenePath(scenePath, new JumpCallback() {
                                            @Override
                                            public void onComplete() {
                                                if (callback != null) {
                                                    callback.setController(getController());
                                                    callback.onComplete();
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                                if (callback != null) {
                                                    callback.onFailed();
                                                }
                                            }
                                        })) {
                                            // The first child stage that accepts the rest of the
                                            // path reports completion itself.
                                            return;
                                        }
                                    }
                                }
                            }

                            // No child took the rest of the path, or nothing was left, so
                            // completion is reported at this level with this level's scene.
                            if (callback != null) {
                                callback.setController(getController());
                                callback.onComplete();
                            }
                        }
                    });
                    return true;
                }

                // unwrap layer
                if (!scenePath.isEmpty()) {
                    final SceneModel pathItem = scenePath.peek();

                    for (StageController stageController : NullChecks.getChildStages(currentSceneController)) {
                        if (pathItem.getParent().getIdentifier().equals(stageController.getWidget().getIdentifier())) {
                            if (stageController.jumpToScenePath(scenePath, new JumpCallback() {
                                @Override
                                public void onComplete() {
                                    if (callback != null) {
                                        callback.setController(targetController);
                                        callback.onComplete();
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                }
                            })) {
                                return true;
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onFailed();
                    }
                    return true;
                }

                // found exact scene
                if (callback != null) {
                    callback.setController(currentSceneController);
                    callback.onComplete();
                }
                return true;
            } else {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }

        return false;
    }

    /**
     * Jumps to an element inside the scene-path.
     *
     * @param idOrAlias
     * the identifier or alias of the element
     * @param alignment
     * optionally an alignment for the scroll position
     */
    public void jumpToElement(final String idOrAlias, final JumpToElementAlignment alignment) {
        // An identifier match is tried before an alias match.
        LOG.debug("jumpToElement[idOrAlias={}]", idOrAlias);
        Widget widget = NullChecks.findElement(this.widget, idOrAlias);
        if (widget == null) {
            widget = NullChecks.findElementByAlias(this.widget, idOrAlias);
        }
        if (widget != null) {
            // The element's scene gives the path of scenes to open from the outermost stage
            // inward.
            final SceneModel sceneOf = NullChecks.getSceneOf(widget);
            if (sceneOf != null) {
                alignToElement(NullChecks.getScenePath(sceneOf), widget.getIdentifier(), alignment);
            } else {
                LOG.warn("Could not jump to element: could not find scene for element with idOrAlias {}", idOrAlias);
            }
        } else {
            LOG.warn("Could not jump to element: could not find element with idOrAlias {}", idOrAlias);
        }
    }

    /**
     * Jumps along the scene-path and aligns the controller specified by identifier in each {@link ZoomablePagingScrollView} above it.
     *
     * @param scenePath
     * the paths to be traversed
     * @param identifier
     * identifier of the controller to align to
     * @param alignment
     * desired alignment of the controller in the scroll views
     */
    public void alignToElement(final Deque<SceneModel> scenePath, final String identifier, final JumpToElementAlignment alignment) {
        jumpToScenePath(scenePath, new JumpCallback() {
            @Override
            public void onComplete() {
                // The search starts from the controller the path jump completed with. An element
                // that is not found leaves the scroll position unchanged.
                final AbstractWidgetController<? extends Widget, ? extends View> currentController = NullChecks.findController(this.getController(), identifier);
                if (currentController != null) {
                    final List<ZoomablePagingScrollView> scrollViewsAbove = NullChecks.getScrollViewsAbove(currentController.getView());
                    // Entry i+1 is treated as the child to align inside entry i, so after reversal
                    // the list runs from outermost to innermost.
                    Collections.reverse(scrollViewsAbove);
                    for (int i = 0, l = scrollViewsAbove.size(); i < l; i++) {
                        final ZoomablePagingScrollView zoomablePagingScrollView = scrollViewsAbove.get(i);
                        final View currentView;
                        if (i + 1 < l) {
                            currentView = scrollViewsAbove.get(i + 1);
                        } else {
                            currentView = currentController.getView();
                        }
                        // The base offset is the child's top-left corner. Any alignment without a
                        // case keeps that corner at the viewport's top-left.
                        int x = currentView.getLeft();
                        int y = currentView.getTop();

                        switch (alignment) {
                            case TOP_CENTER:
                                // Centres horizontally. For example, left 1000, width 200,
                                // viewport 600 gives x 800, so the child spans 900 to 1100 of the
                                // 800 to 1400 window.
                                x += (currentView.getWidth() / 2) - (zoomablePagingScrollView.getWidth() / 2);
                                break;
                            case TOP_RIGHT:
                                // Right-aligns. For example, left 1000, width 200, viewport 600
                                // gives x 600, so the child's right edge 1200 meets the viewport's
                                // right edge.
                                x -= zoomablePagingScrollView.getWidth() - currentView.getWidth();
                                break;
                            case CENTER_LEFT:
                                y += (currentView.getHeight() / 2) - (zoomablePagingScrollView.getHeight() / 2);
                                break;
                            case CENTER_CENTER:
                                x += (currentView.getWidth() / 2) - (zoomablePagingScrollView.getWidth() / 2);
                                y += (currentView.getHeight() / 2) - (zoomablePagingScrollView.getHeight() / 2);
                                break;
                            case CENTER_RIGHT:
                                x -= zoomablePagingScrollView.getWidth() - currentView.getWidth();
                                y += (currentView.getHeight() / 2) - (zoomablePagingScrollView.getHeight() / 2);
                                break;
                            case BOTTOM_LEFT:
                                y -= zoomablePagingScrollView.getHeight() - currentView.getHeight();
                                break;
                            case BOTTOM_CENTER:
                                x += (currentView.getWidth() / 2) - (zoomablePagingScrollView.getWidth() / 2);
                                y -= zoomablePagingScrollView.getHeight() - currentView.getHeight();
                                break;
                            case BOTTOM_RIGHT:
                                x -= zoomablePagingScrollView.getWidth() - currentView.getWidth();
                                y -= zoomablePagingScrollView.getHeight() - currentView.getHeight();
                                break;
                        }

                        zoomablePagingScrollView.setScrollPosition(x, y);
                        // The page index is the offset divided by the page size with integer
                        // division. For example, x 800 with 600-wide pages gives page 1.
                        zoomablePagingScrollView.setPagingPosition(x / zoomablePagingScrollView.getPageWidth(), y / zoomablePagingScrollView.getPageHeight());
                    }
                }
            }
        });
    }

    /**
     * Jumps to the next scene.
     *
     * @param wrapAround
     * whether to wrap to the first scene after the last scene
     *
     * @return whether the jump was successful
     */
    public boolean jumpToNextScene(final boolean wrapAround, final JumpCallback callback) {
        // currentSceneController must be set. Here the wrapAround argument decides wrapping,
        // independent of the stage's looping flag.
        final List<SceneModel> sceneModels = ((StageWidget) widget).getScenes();
        final int currentIndex = sceneModels.indexOf(currentSceneController.getWidget());

        if (currentIndex + 1 < sceneModels.size()) {
            return jumpToScene(sceneModels.get(currentIndex + 1).getIdentifier(), callback);
        } else if (wrapAround) {
            // For example, with 3 scenes at index 2 and wrapAround true, the stage jumps to index
            // 0. Without wrap it reports onFailed and returns false.
            return jumpToScene(sceneModels.get(0).getIdentifier(), callback);
        } else {
            if (callback != null) {
                callback.onFailed();
            }
        }

        return false;
    }

    /**
     * Jumps to the previous {@link SceneController}.
     *
     * @param wrapAround
     * whether to wrap to the last scene if on the first scene
     *
     * @return whether the jump was successful
     */
    public boolean jumpToPreviousScene(final boolean wrapAround, final JumpCallback callback) {
        // Mirrors jumpToNextScene. From index 0 with wrapAround set, it goes to the last scene.
        final List<SceneModel> sceneModels = ((StageWidget) widget).getScenes();
        final int currentIndex = sceneModels.indexOf(currentSceneController.getWidget());

        if (currentIndex - 1 >= 0) {
            return jumpToScene(sceneModels.get(currentIndex - 1).getIdentifier(), callback);
        } else if (wrapAround) {
            return jumpToScene(sceneModels.get(sceneModels.size() - 1).getIdentifier(), callback);
        } else {
            if (callback != null) {
                callback.onFailed();
            }
        }

        return false;
    }

    /**
     * Keeps the map and the list in step. A duplicate identifier replaces the map entry while the
     * list keeps both controllers.
     */
    private void registerSceneController(final SceneModel sceneModel, final SceneController sceneController) {
        sceneControllerMap.put(sceneModel.getIdentifier(), sceneController);
        sceneControllers.add(sceneController);
    }

    /**
     * Returns the next scene, wrapping to the first only when the stage loops, or null at the end.
     * Throws if the scene is not in this stage.
     */
    private SceneModel findNextScene(SceneModel sceneModel) {
        final List<SceneModel> sceneModels = widget.getScenes();
        final int currentIndex = sceneModels.indexOf(sceneModel);
        if (currentIndex == -1) {
            throw new IllegalStateException(String.format("Can't find scene (%s) in stage (%s)", sceneModel.getIdentifier(), widget.getIdentifier()));
        }

        int nextIndex = currentIndex + 1;
        if (nextIndex == sceneModels.size()) {
            if (getWidget().isLooping()) {
                nextIndex = 0;
            } else {
                return null;
            }
        }

        return sceneModels.get(nextIndex);
    }

    /**
     * Mirrors findNextScene. From index 0 it wraps to the last scene only when the stage loops,
     * otherwise it returns null.
     */
    private SceneModel findPreviousScene(SceneModel sceneModel) {
        final List<SceneModel> sceneModels = widget.getScenes();
        final int currentIndex = sceneModels.indexOf(sceneModel);
        if (currentIndex == -1) {
            throw new IllegalStateException(String.format("Can't find scene (%s) in stage (%s)", sceneModel.getIdentifier(), widget.getIdentifier()));
        }

        int nextIndex = currentIndex - 1;
        if (nextIndex < 0) {
            if (getWidget().isLooping()) {
                nextIndex = sceneModels.size() - 1;
            } else {
                return null;
            }
        }

        return sceneModels.get(nextIndex);
    }

    /**
     * How a newly ready scene becomes current depends on the stage's own state: during the stage's
     * load it is shown directly, while playing it is reached through a transition, and otherwise
     * the callback simply completes.
     */
    void setCurrentScene(final SceneController sceneController, final JumpCallback callback) {
        WidgetState state = getState();

        // This is the first scene during the stage's own load. It becomes current without a
        // transition, and the stage view hidden in applyLayout is made visible.
        if (state == WidgetState.LOADING) {
            currentSceneController = sceneController;

            SceneView view = (SceneView) sceneController.getView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            if (this.view != null) {
                this.view.setVisibility(View.VISIBLE);
            }

            // An empty rectangle is passed down after the views become visible.
            onVisibleRect(new Rect());

            if (callback != null) {
                callback.onComplete();
            }
        } else if (state == WidgetState.READY && isPlaying()) {
            // oldController must be non-null here. A different scene is reached through a
            // transition, while the same scene only completes.
            final SceneController oldController = currentSceneController;

            if (!((SceneModel) oldController.getWidget()).getIdentifier().equals(((SceneModel) sceneController.getWidget())
                .getIdentifier())) {
                transitionBetweenScenes(oldController, sceneController, new Completion() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            } else {
                LOG.warn("Tried to jump to current scene");
                if (callback != null) {
                    callback.onComplete();
                }
            }
        } else {
            // The scene is loaded but the current scene is left unchanged in this branch.
            LOG.debug("Scene loaded while stage is not running or loading ({})", state);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    @Override
    protected void onReady() {
        // nothing here
    }

    /**
     * A scroll container is used on screens counted as tablets, when scrolling is paginated or has
     * a direction, or when the stage is zoomable.
     */
    private boolean needsScrollContainer() {
        // a tablet is sw533dp, as AndroidUtils.isTablet
        final boolean isTablet = environment.getEnvironment().getContext().getResources().getConfiguration().smallestScreenWidthDp >= 533;
        final ScrollingOptions scrollingOptions = widget.getScrollingOptions();
        final boolean isScrolling = scrollingOptions != null && (scrollingOptions.isPaginated() || scrollingOptions.getDirection() != ScrollingOptions.ScrollingDirection.NONE);
        final boolean isZoomable = widget.isZoomable();

        return isTablet || isScrolling || isZoomable;
    }

    /**
     * Copies zoom limits, scroll directions, pagination and scrollbar visibility from the model to
     * the container.
     */
    private void applyScrollOptions(final ZoomablePagingScrollView scrollView) {
        final boolean zoomable = widget.isZoomable();
        scrollView.setScaleEnabled(zoomable);
        scrollView.setMinScaleFactor(widget.getMinScale());
        scrollView.setMaxScaleFactor(widget.getMaxScale());

        final ScrollingOptions scrollingOptions = widget.getScrollingOptions();
        final boolean scrolling = scrollingOptions != null;

        // Each flag is true only for its exact direction. X_Y enables both axes, as does zoom.
        final boolean scrollableY = scrolling && (scrollingOptions.getDirection() == ScrollingOptions.ScrollingDirection.Y);
        final boolean scrollableX = scrolling && (scrollingOptions.getDirection() == ScrollingOptions.ScrollingDirection.X);
        final boolean scrollableXY = scrolling && (scrollingOptions.getDirection() == ScrollingOptions.ScrollingDirection.X_Y);

        // zoomable stages are scrollable in both directions
        scrollView.setVerticalScrollingEnabled(scrollableY || scrollableXY || zoomable);
        scrollView.setHorizontalScrollingEnabled(scrollableX || scrollableXY || zoomable);

        scrollView.setPaginationEnabled(scrolling && scrollingOptions.isPaginated());

        // Without scrolling options both scrollbars stay enabled.
        final boolean showHorizontalScrollBar = !scrolling || !scrollingOptions.hidesHorizontalScrollBar();
        final boolean showVerticalScrollBar = !scrolling || !scrollingOptions.hidesVerticalScrollBar();
        scrollView.setHorizontalScrollBarEnabled(showHorizontalScrollBar);
        scrollView.setVerticalScrollBarEnabled(showVerticalScrollBar);

        // Unscaled page size. setScale later replaces it with the scaled size.
        scrollView.setPageWidth(widget.getWidth());

        scrollView.setPageHeight(widget.getHeight());
    }

    /**
     * Transitions are parallel to the scene list, and entry i is used when leaving scene i. A
     * scene outside the list, or beyond the end of the transition list, has none.
     */
    private Transition getTransitionModel(final SceneModel sceneModel) {
        int index = widget.getScenes().indexOf(sceneModel);
        List<Transition> transitionModels = widget.getTransitionModels();
        return index < 0 || index >= transitionModels.size() ? null : transitionModels.get(index);
    }

    /**
     * Next scene by index, or the first scene past the end only when both the widget and loops
     * allow it. A scene not in the list gives index -1 + 1, which is the first scene.
     */
    private SceneModel findNextSceneWrapping(final SceneModel sceneModel, final boolean loops) {
        final List<SceneModel> sceneModels = widget.getScenes();
        final int currentIndex = sceneModels.indexOf(sceneModel);
        final int sceneCount = sceneModels.size();
        final int newIndex = currentIndex + 1;
        if (newIndex >= sceneCount) {
            return widget.isLooping() && loops ? sceneModels.get(0) : null;
        } else {
            return sceneModels.get(newIndex);
        }
    }

    /**
     * Clearing the field lets jumps and status-driven advances run again.
     */
    private void cancelTransition() {
        if (activeTransition != null) {
            activeTransition.cancel();
            activeTransition = null;
        }
    }

    /**
     * Swaps the current scene, playing a transition when the model defines one and swapping
     * directly otherwise. Only one transition may run at a time.
     */
    protected void transitionBetweenScenes(final SceneController fromSceneController,
            final SceneController toSceneController,
            final Completion completion) {
        if (activeTransition != null) {
            throw new IllegalStateException("Cannot perform transition when already running a transition");
        }

        final SceneModel toSceneModel = (SceneModel) toSceneController.getWidget();
        final List<SceneModel> sceneModels = ((StageWidget) widget).getScenes();
        final int toIndex = sceneModels.indexOf(toSceneModel);
        // With no previous scene the index is -1, and toIndex can never be below -1, so the model
        // comes from neither branch below and is null.
        final int fromIndex = fromSceneController == null ? -1 : sceneModels.indexOf(fromSceneController.getWidget());
        final boolean loops = widget.isLooping();
        com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition transitionModel;
        // Moving back in a non-looping stage uses the target's transition. For example, scenes A,
        // B, C going from C to B use transition 1, the one between B and C, played backwards.
        if (toIndex < fromIndex && !loops) {
            transitionModel = getTransitionModel(toSceneModel);
        } else if (fromSceneController != null) {
            transitionModel = getTransitionModel((SceneModel) fromSceneController.getWidget());
        } else {
            transitionModel = null;
        }

        final SceneView toSceneView = (SceneView) toSceneController.getView();

        if (transitionModel != null) {
            final AbstractTransition<? extends com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition> transition =
                    environment
                        .getTransitionManager()
                        .createTransition(transitionModel);
            // The model exists, but the transition manager built no transition for it.
            if (transition == null) {
                LOG.warn("Could not create transition for model {}", transitionModel);
                throw new IllegalStateException(String.format("Could not create transition for model %s", transitionModel));
            }

            // Looping stages always play forwards, even when the index decreases.
            final boolean forward = toIndex > fromIndex || loops;
            transition
                .withStage(this)
                .from(fromSceneController)
                .to(toSceneController)
                .addListener(new AbstractTransition.TransitionListener() {
                    @Override
                    public void onTransitionStart(AbstractTransition<? extends com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition> transition) {

                    }

                    @Override
                    public void onTransitionEnd(AbstractTransition<? extends com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition> transition) {
                        final SceneController from = transition.getFrom();
                        final SceneController to = transition.getTo();

                        // At the end of the transition the old scene is stopped, detached and
                        // destroyed.
                        from.setPlaying(false);
                        if (stageView != null) {
                            stageView.removeView(from.getView());
                        }
                        from.cancelLoad();
                        from.destroy();

                        // Cleared before the DESTROYED check, so a stage destroyed mid-transition
                        // does not keep a stale transition.
                        activeTransition = null;

                        if (getState() != WidgetState.DESTROYED) {
                            to.setPlaying(true);
                            to.onVisibleRect(new Rect());
                            // Only after a completed transition do the new scene start playing and
                            // become current, and the completion run.
                            currentSceneController = toSceneController;

                            if (completion != null) {
                                completion.run();
                            }
                        }
                    }

                    @Override
                    public void onTransitionCancel(AbstractTransition<? extends com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition> transition) {
                        transition.getFrom();
                        final SceneController to = transition.getTo();

                        // On cancel the target scene is torn down instead and the current scene
                        // stays unchanged. The completion still runs unless the stage was
                        // destroyed.
                        to.setPlaying(false);
                        if (stageView != null) {
                            stageView.removeView(to.getView());
                        }
                        to.cancelLoad();
                        to.destroy();

                        activeTransition = null;

                        if (getState() != WidgetState.DESTROYED) {
                            if (completion != null) {
                                completion.run();
                            }
                        }
                    }
                })
                .setDirection(forward ? AbstractTransition.Direction.FORWARDS : AbstractTransition.Direction.BACKWARDS);

            // Stored before start, so that a transition ending or cancelling during start clears
            // the field and does not leave a stale value behind.
            activeTransition = transition;
            transition.start();
        } else {
            // Without a transition the old scene is stopped and detached but not destroyed, unlike
            // the animated path.
            if (fromSceneController != null && fromSceneController != toSceneController) {
                fromSceneController.setPlaying(false);
                if (stageView != null) {
                    stageView.removeView(fromSceneController.getView());
                }
                fromSceneController.cancelLoad();
            }
            if (toSceneView != null) {
                toSceneView.setVisibility(View.VISIBLE);
            }
            // The new scene plays only if the stage itself is playing.
            toSceneController.setPlaying(isPlaying());
            currentSceneController = toSceneController;
            if (completion != null) {
                completion.run();
            }
        }
    }

    /**
     * Read-only view of the id-to-controller map, in scene order.
     */
    public Map<String, SceneController> getSceneControllers() {
        return Collections.unmodifiableMap(sceneControllerMap);
    }

    public SceneModel getCurrentScene() {
        return currentSceneController == null ? null : (SceneModel) currentSceneController.getWidget();
    }

    /** The engine follows the root stage's playback. */
    public void attachEngine(StorytellingEngineImpl engine) {
        addPlaybackListener(engine);
    }

    /**
     * Counterpart of attachEngine: the engine stops following this stage's playback.
     */
    public void detachEngine(StorytellingEngineImpl engine) {
        removePlaybackListener(engine);
    }

    /** Unloads the stage (a loaded stage goes back to CREATED, so that it can be destroyed) and takes its view out of the engine's view. */
    public void detachViews() {
        cancelLoad();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Callback run once a scene swap has finished, whether animated or direct.
     */
    private abstract static class Completion {

        Completion() {
            // nothing here
        }

        public abstract void run();
    }

    /**
     * <p>Subclasses have to override {@link #onComplete()}; overriding
     * {@link #onFailed()} is optional.</p>
     *
     */
    public abstract static class JumpCallback {

        /**
         * Set by the jump methods before onComplete to the scene controller that ended up shown.
         * It stays null when a jump fails early.
         */
        private SceneController controller;

        public void setController(SceneController controller) {
            this.controller = controller;
        }

        public SceneController getController() {
            return this.controller;
        }

        public abstract void onComplete();

        public void onFailed() {
            // nothing here
        }
    }
}
