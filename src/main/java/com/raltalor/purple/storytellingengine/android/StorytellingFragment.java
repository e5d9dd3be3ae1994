/*
 * Ties a StorytellingEngine's life to the fragment's: the engine is built in onActivityCreated,
 * play is switched by onResume and onPause, and its state is saved and the engine destroyed in
 * onDestroyView. Engine callbacks drive the progress bar and error handling. A jump asked for
 * before the engine is ready is held and run once playing starts. Engine state is stored as a
 * parcelable under STATE_ENGINE, while subclasses add their own entries through saveEngineState.
 */
package com.raltalor.purple.storytellingengine.android;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.storytellingengine.android.util.ThreadAssertions;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This fragment should be the base fragment to be used to play storytelling XMLs.
 * It initializes the engine and manages its lifecycle.
 */

public abstract class StorytellingFragment<A extends StorytellingFragment.StateBundleHolder> extends Fragment implements ActionListener, EngineListener {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingFragment.class);

    /**
     * Built lazily by getOrCreateArgs and cached for the fragment's lifetime.
     */
    private A args;

    protected StorytellingEngine engine;

    /**
     * Subclass state captured while the view is destroyed; onSaveInstanceState prefers it to a
     * fresh capture.
     */
    private Bundle savedState;

    /**
     * Engine state carried across view recreation or process restore and handed to loadWithState;
     * null on a first start.
     */
    private StorytellingBundle activityState;

    /**
     * Last value set by resume or pause, so an engine created later starts with it.
     */
    private boolean playWhenReady;

    /**
     * Only the most recent jump asked for before the engine is ready; cleared once applied.
     */
    private Pair<String, JumpToElementAlignment> pendingJump;

    protected FrameLayout errorContainer;

    protected ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_storytelling, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_page_loading);
        errorContainer = view.findViewById(R.id.container_storytelling_error);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        onPreCreate();

        // Without the key, activityState keeps any value captured by an earlier onDestroyView.
        if (savedInstanceState != null && savedInstanceState.containsKey("STATE_ENGINE")) {
            activityState = savedInstanceState.getParcelable("STATE_ENGINE");
        }

        initEngine();
    }

    @Override
    public void onResume() {
        super.onResume();
        setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        // Playback stops before the superclass handles the pause.
        setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();

        if (engine != null) {
            // Snapshot taken before releaseEngine destroys the engine.
            activityState = engine.saveState();
        }

        // Outside a configuration change or removal, subclass state is captured now, while the
        // engine and views still exist.
        if (!getActivity().isChangingConfigurations() && !isRemoving()) {
            Bundle bundle = new Bundle();
            saveEngineState(bundle);
            savedState = bundle;
        }

        releaseEngine();

        // Subclasses overriding releaseViews must call super so progressBar is cleared.
        releaseViews();
        super.onDestroyView();
    }

    protected void releaseViews() {
        progressBar = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (engine != null) {
            outState.putParcelable("STATE_ENGINE", engine.saveState());
        }

        // The bundle captured at view destruction wins over a new capture.
        if (savedState != null) {
            outState.putAll(savedState);
        } else {
            Bundle bundle = new Bundle();
            saveEngineState(bundle);
            outState.putAll(bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are dropped when no engine or root stage exists.
        if (engine != null && engine.getRootStage() != null) {
            engine.getRootStage().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAction(WidgetAction action) {
        // Empty default implementation
    }

    @Override
    public void onEngineLoading(String url, StorytellingEngine builder) {
        showProgress();
    }

    @Override
    public void onEngineReady(StorytellingEngine engine) {
        hideProgress();
    }

    @Override
    public void onEngineLoadFailed(String id, Throwable error) {
        handleError(id, error);
    }

    @Override
    public void onEngineStartPlaying(StorytellingEngine engine) {
        if (pendingJump != null) {
            // the root stage plays (the engine is marked ready only after it)
            engine.getRootStage().jumpToElement(pendingJump.first, pendingJump.second);
            pendingJump = null;
        }
    }

    @Override
    public void onEngineStopPlaying(StorytellingEngine engine) {
        // Empty default implementation
    }

    @Override
    public void onEngineDestroyed(StorytellingEngine engine) {
        // The engine announced its own destruction, so the reference is dropped.
        this.engine = null;
    }

    public void jumpToElement(String id, JumpToElementAlignment alignment) {
        // Two calls before the engine is ready leave only the second, run later by
        // onEngineStartPlaying.
        if (engine != null && engine.isReady()) {
            engine.getRootStage().jumpToElement(id, alignment);
        } else {
            pendingJump = new Pair<>(id, alignment);
        }
    }

    public void updateVisibleRect(Rect rect) {
        if (engine != null) {
            StageController controller = engine.getRootStage();
            if (controller != null) {
                controller.onVisibleRect(rect);
            }
        }
    }

    public StorytellingEngine getEngine() {
        return engine;
    }

    protected abstract String getEngineName();

    protected abstract boolean isProgressEnabled();


    protected void onPreCreate() {
        // Empty default implementation
    }

    protected abstract StorytellingConfig getEngineBuilder();

    protected abstract void saveEngineState(Bundle bundle);

    protected A getOrCreateArgs() {
        // createArgs runs only once; later calls return the cached holder.
        if (args == null) {
            args = createArgs(getArguments());
        }
        return args;
    }

    // creates the state bundle holder object from the fragment arguments
    @SuppressWarnings("unchecked")
    protected A createArgs(Bundle arguments) {
        // Unchecked cast: a subclass whose A is a subtype of StateBundleHolder must override this,
        // or a ClassCastException surfaces where the result is used as that subtype.
        return (A) new StateBundleHolder(arguments);
    }

    protected void initEngine() {
        // Does nothing if an engine already exists.
        if (engine == null) {

            String engineName = getEngineName();

            // A random UUID makes each id unique, like "name_<uuid>", and this fragment is
            // registered as both listener types.
            StorytellingConfig config = getEngineBuilder().toBuilder()
                    .setId(String.format("%s_%s", engineName, UUID.randomUUID().toString()))
                    .setEngineListener(this)
                    .setActionListener(this)
                    .build();

            StorytellingEngine engine = DisplayInfo.forActivity(getActivity()).getOrCreateEngine(config);
            // The previous state, or null, is applied before the current play flag.
            engine.loadWithState(engineName, activityState);
            engine.setPlayWhenReady(playWhenReady);

            // The engine view fills the root only when the root is a ViewGroup.
            if (getView() instanceof ViewGroup) {
                ((ViewGroup) getView()).addView(engine.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            this.engine = engine;
        }
    }

    protected void releaseEngine() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }

    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgress() {
        // Shown only if the subclass enables progress; hiding is unconditional.
        if (progressBar != null && isProgressEnabled()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void handleError(String id, Throwable error) {
        // The default only hides progress; subclasses can override to use errorContainer.
        hideProgress();
    }

    private void setPlayWhenReady(boolean playWhenReady) {
        // Must run on the main thread, since it touches the engine.
        ThreadAssertions.assertMainThread();
        logger.debug("[{}] setPlayWhenReady: {} -> {}", getEngineName(), this.playWhenReady, playWhenReady);
        this.playWhenReady = playWhenReady;
        if (engine != null) {
            engine.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * The default holder ignores its input bundle and produces an empty Bundle; subclasses add
     * their own fields.
     */
    public static class StateBundleHolder {

        public StateBundleHolder() {

        }

        public StateBundleHolder(Bundle bundle) {

        }

        public Bundle createBundle() {
            return new Bundle();
        }

    }

    /**
     * Cleared at the start of onDestroyView, which disposes the held subscriptions.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

}
