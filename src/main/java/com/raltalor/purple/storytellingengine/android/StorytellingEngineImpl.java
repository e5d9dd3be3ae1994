/*
 * Runs one story through a fixed lifecycle. loadWithState on the main thread moves the engine from
 * UNLOADED to LOADING and queues a PageLoadTask on the LoadPageExecutorThread executor; that task
 * creates the engine's services, parses the stage file, then builds and preloads the root
 * StageController. On success attachRootStage adds the stage view, loads the stage with any saved
 * state and marks the engine READY when the stage's load listener fires. On error onLoadFailed
 * returns it to UNLOADED so load can be called again. setState sends the loading, ready and
 * destroyed callbacks, and destroy tears down the stage, views and services and ends in DESTROYED.
 */
package com.raltalor.purple.storytellingengine.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.cache.TypefaceCache;
import com.raltalor.purple.storytellingengine.android.graphics.ImageLoader;
import com.raltalor.purple.storytellingengine.android.resources.AssetTypefaceLoader;
import com.raltalor.purple.storytellingengine.android.resources.CachingTypefaceProvider;
import com.raltalor.purple.storytellingengine.android.resources.StyleSheetLoader;
import com.raltalor.purple.storytellingengine.android.util.BackgroundTask;
import com.raltalor.purple.storytellingengine.android.util.NullChecks;
import com.raltalor.purple.storytellingengine.android.util.ThreadAssertions;
import com.raltalor.purple.storytellingengine.android.view.StorytellingView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.SignalDispatcher;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.TransitionManager;
import com.raltalor.purple.storytellingengine.android.widget.webview.JavascriptLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation for {@link StorytellingEngine}.
 */
public final class StorytellingEngineImpl implements StorytellingEngine, PlaybackListener {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingEngineImpl.class);

    private final SignalDispatcher widgetRegistry = new SignalDispatcher();

    /**
     * Every controller built by WidgetControllerFactory, keyed by its widget's identifier; a later
     * controller with the same identifier replaces the earlier one.
     */
    private final Map<String, AbstractWidgetController<? extends Widget, ? extends View>> controllers;

    /**
     * Filled once by createServices on the loading thread, read by name through getService and
     * emptied by destroy.
     */
    private final Map<String, Object> services = new HashMap<>();

    private final StorytellingConfig session;

    private final DisplayInfo environment;

    private final StorytellingLog log;

    private final StorytellingView view;

    private final TransitionManager transitionManager;

    // Current state of the engine. Do not set directly, always use setter.
    private EngineState state = EngineState.UNLOADED;

    // Filename of the story to be loaded
    private String filename;

    // Optional state used to resume playback
    private StorytellingBundle mInitialState;

    // Task loading the story on a background thread
    private PageLoadTask loadTask;

    // Holds the state of the playback
    private boolean playWhenReady;

    // Root stage of the story
    private StageController rootStage;

    /**
     * Builds the view and per-engine helpers at once; nothing is read until load or loadWithState
     * is called.
     */
    StorytellingEngineImpl(final DisplayInfo displayInfo, final StorytellingConfig session) {
        this.environment = displayInfo;
        this.session = session;
        this.transitionManager = new TransitionManager();
        this.log = new StorytellingLog();
        this.view = new StorytellingView(displayInfo.getContext(), this);
        this.controllers = new HashMap<>();
    }

    @Override
    public void load(final String filename) {
        loadWithState(filename, null);
    }

    @Override
    public void loadWithState(final String filename, final StorytellingBundle initialState) {
        // Loading is allowed only from UNLOADED, that is on a fresh engine or after a failed load;
        // a call while LOADING or READY, or after destroy, throws.
        ThreadAssertions.assertMainThread();
        if (state != EngineState.UNLOADED) {
            throw new IllegalStateException("Cannot load engine with state: " + state);
        }
        this.filename = filename;
        this.mInitialState = initialState;
        // State changes before the task is queued, so listeners get onEngineLoading before the
        // task can report success or failure.
        this.setState(EngineState.LOADING);
        // The executor is looked up by type name, so every engine sharing this ExecutorManager
        // loads through the same single thread, one file at a time.
        Executor executor = getExecutors().getSingleThreadExecutor("LoadPageExecutorThread");
        this.loadTask = new PageLoadTask(this, filename);
        this.loadTask.executeOnExecutor(executor);
    }

    @Override
    public void setPlayWhenReady(final boolean newPlayWhenReady) {
        ThreadAssertions.assertMainThread();
        logger.trace("[{}] setPlayWhenReady {} -> {}", filename, playWhenReady, newPlayWhenReady);
        // The flag is kept even without a root stage, and attachRootStage applies it later; e.g.
        // setPlayWhenReady(true) during LOADING starts playback right after the stage is attached.
        playWhenReady = newPlayWhenReady;
        final StageController stage = rootStage;
        if (stage != null) {
            stage.setPlaying(newPlayWhenReady);
        }
    }

    @Override
    public void destroy() {
        ThreadAssertions.assertMainThread();
        logger.trace("[{}] destroy", filename);
        if (environment != null) {
            // Quits the handler thread registered under this engine's config id; quitHandlerThread
            // does nothing for an id it does not hold.
            environment.getExecutorManager().quitHandlerThread(getConfig().getId());
        }

        if (loadTask != null) {
            // A load still in flight is cancelled; if runInBackground sees the cancellation before
            // starting work it returns null and onSuccess attaches nothing.
            loadTask.cancel(true);
            loadTask = null;
        }
        StageController stage = rootStage;
        if (stage != null) {
            stage.detachViews();
            stage.destroy();
            stage.detachEngine(this);
        }
        StorytellingView view = this.view;
        if (view != null) {
            view.removeAllViews();
        }
        StorytellingConfig session = this.session;
        if (session != null) {
            String name = session.getId();
            if (environment != null) {
                environment.removeEngine(name);
            }
        }
        services.clear();
        // Sends onEngineDestroyed; after this the engine cannot load again, because loading
        // requires UNLOADED.
        setState(EngineState.DESTROYED);
    }

    @Override
    public String getFilename() {
        return filename;
    }
    @Override
    public StorytellingConfig getConfig() {
        return session;
    }

    @Override
    public TransitionManager getTransitionManager() {
        return transitionManager;
    }

    @Override
    public ExecutorManager getExecutors() {
        return environment.getExecutorManager();
    }

    @Override
    public StageController getRootStage() {
        return rootStage;
    }

    @Override
    public StorytellingLog getLog() {
        return log;
    }

    @Override
    public SignalDispatcher getWidgetRegistry() {
        return widgetRegistry;
    }

    @Override
    public void registerController(AbstractWidgetController<? extends Widget, ? extends View> controller) {
        String id = controller.getWidget().getIdentifier();
        controllers.put(id, controller);
    }

    @Override
    public StorytellingBundle saveState() {
        // Stays null, not an empty bundle, while no root stage is attached, e.g. during LOADING or
        // after a failed load.
        StorytellingBundle storytellingBundle = null;
        StageController stage = rootStage;
        if (stage != null) {
            storytellingBundle = new StorytellingBundle();
            stage.saveState(storytellingBundle);
        }
        return storytellingBundle;
    }

    @Override
    public <T> T getService(String name) {
        // Missing names yield null; the unchecked cast fails only where the caller uses the result
        // as another type, as with the StageLoader cast in PageLoadTask.
        if (!services.containsKey(name)) {
            return null;
        }

        return (T) services.get(name);
    }

    @Override
    public StorytellingView getView() {
        return view;
    }

    @Override
    public DisplayInfo getEnvironment() {
        return environment;
    }

    /**
     * Checks whether the engine is ready and can be played
     *
     * @return true if engine is ready and {@link EngineListener#onEngineReady(StorytellingEngine)} has been called.
     */
    @Override
    public boolean isReady() {
        return state == EngineState.READY;
    }

    @Override
    public boolean isDestroyed() {
        return state == EngineState.DESTROYED;
    }

    @Override
    public void onWidgetStartPlaying() {
        logger.info("[{}] onWidgetStartPlaying", filename);
        EngineListener engineListener = session.getEngineListener();
        if (engineListener != null) {
            engineListener.onEngineStartPlaying(this);
        }
    }

    @Override
    public void onWidgetStopPlaying() {
        logger.info("[{}] onWidgetStopPlaying", filename);
        EngineListener engineListener = session.getEngineListener();
        if (engineListener != null) {
            engineListener.onEngineStopPlaying(this);
        }
    }

    @Override
    public String toString() {
        return String.format("StorytellingEngineImpl{mStorytellingFilename='%s'}", filename);
    }

    public boolean dispatchAction(WidgetAction action) {
        // Returns whether an ActionListener received the action; with none configured the action
        // is dropped and false is returned.
        ActionListener actionListener = session.getActionListener();
        if (actionListener != null) {
            actionListener.onAction(action);
            return true;
        }
        return false;
    }

    void attachRootStage(StageController stage) {
        // Clearing first drops signal registrations made for any earlier stage before the new
        // stage attaches to the engine.
        widgetRegistry.clear();
        rootStage = stage;
        stage.attachEngine(this);
        final View stageView = stage.createView(view);
        view.addView(stageView);
        // This listener is the only path to READY; markReady runs when the stage reports that its
        // loading is done.
        AbstractWidgetController.LoadListener listener = () -> markReady();

        // Begin loading
        if (mInitialState != null) {
            // State passed to loadWithState is restored into the stage here, and the listener goes
            // along with it.
            stage.load(mInitialState, listener);
        } else {
            stage.addLoadListener(listener);
        }
        // Apply the requested playback state
        stage.setPlaying(playWhenReady);

        // The task is finished, so destroy has nothing left to cancel.
        loadTask = null;
    }

    private void markReady() {
        setState(EngineState.READY);
    }

    void setState(EngineState newState) {
        // The old state is captured before assignment so the READY case can check that a load was
        // in progress.
        EngineState oldState = state;
        state = newState;
        EngineListener engineListener = session.getEngineListener();
        if (engineListener != null) {
            // UNLOADED sends no callback here; a failure is reported separately by onLoadFailed.
            switch (newState) {
                case LOADING:
                    engineListener.onEngineLoading(filename, this);
                    break;

                case READY:
                    // only notify if there was a previous load
                    if (oldState == EngineState.LOADING) {
                        engineListener.onEngineReady(this);
                    }
                    break;

                case DESTROYED:
                    engineListener.onEngineDestroyed(this);
                    break;

                default:
                    break;
            }
        }
    }

    void createServices() {
        // Services are created on the first load only; a later load after a failure reuses the
        // same instances.
        if (services.isEmpty()) {
            Context context = environment.getContext();
            StorytellingConfig session = getConfig();
            services.put("bitmapLoadingService", new ImageLoader(environment.getImageMemoryCache(), this));
            services.put("storytellingLoader", new StageLoader(this));
            services.put("stylesheetRuleService", new StyleSheetLoader(environment.getStyleSheetCache(), session, session.getResourceStore()));
            TypefaceCache<Typeface> cache = environment.getTypefaceCache();
            AssetTypefaceLoader typefaceLoader = new AssetTypefaceLoader(context.getAssets());
            services.put("resourceProvider", new CachingTypefaceProvider(this, cache, typefaceLoader));
            services.put("javascriptManager", new JavascriptLoader(environment.getContext()));
        }
    }

    void onLoadFailed(String filename, Exception e) {
        // Clearing the filename and task and returning to UNLOADED lets loadWithState run again;
        // the listener gets the failed name from the parameter because the field is now null.
        this.filename = null;
        this.loadTask = null;
        setState(EngineState.UNLOADED);
        EngineListener engineListener = session.getEngineListener();
        if (engineListener != null) {
            engineListener.onEngineLoadFailed(filename, e);
        }
    }

    /**
     * Lifecycle order is UNLOADED, LOADING, READY, DESTROYED, with LOADING falling back to
     * UNLOADED when a load fails.
     */
    private enum EngineState {
        // Empty state
        UNLOADED,
        // Loading stxml and creating root stage
        LOADING,
        // Ready for playback
        READY,

        DESTROYED,
    }

    /**
     * Carries one load on the load executor and reports the outcome to its engine through
     * onSuccess or onError; a null result means the load was cancelled before it began.
     */
    private static class PageLoadTask extends BackgroundTask<Void, Void, StageController> {

        private static final Logger logger = LoggerFactory.getLogger(PageLoadTask.class);

        private final StorytellingEngineImpl engine;

        private final String filename;

        PageLoadTask(StorytellingEngineImpl engine, String filename) {
            this.engine = engine;
            this.filename = filename;
        }

        @Override
        public StageController runInBackground(Void... voids) throws Exception {
            if (isCancelled()) {
                logger.debug("Loading of {} cancelled", filename);
                return null;
            }

            // Create required services
            engine.createServices();
            // Load content, and do so on the current thread, not the main thread!
            StageLoader loader = (StageLoader) engine.getService("storytellingLoader");
            if (loader == null) {
                throw new IllegalStateException("No StorytellingLoader available");
            }
            StageWidget story = loader.loadStage(filename);
            // A parser that returns null fails the load here instead of reaching the controller
            // factory.
            NullChecks.checkNotNull(story);
            StorytellingConfig session = engine.getConfig();

            // Create stage controller
            StageController stageController = (StageController) session.getWidgetControllerFactory().createController(engine, story, null);
            // The root is created with a null parent; the factory returns null for an unregistered
            // widget class or a failing constructor, which is turned into a parser exception so
            // the load fails.
            if (stageController == null) {
                throw new StorytellingParserException("No root stage");
            }
            // Preload resources
            stageController.preload();

            return stageController;
        }

        @Override
        protected void onSuccess(StageController stage) {
            // A null stage comes from the early cancellation return, and then nothing is attached.
            if (stage != null) {
                engine.attachRootStage(stage);
            }
        }

        @Override
        protected void onError(Exception e) {
            logger.error("Error loading stxml {}: {}", filename, e.getMessage());
            // Returns the engine to UNLOADED and passes the exception on to the listener's
            // onEngineLoadFailed.
            engine.onLoadFailed(filename, e);
        }

        @Override
        protected void onInterrupted(Exception e) {
            // Only logged; the engine's state and listener are left as they are.
            logger.info("onInterrupted");
        }
    }
}
