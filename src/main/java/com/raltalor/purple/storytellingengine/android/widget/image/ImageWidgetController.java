/*
 * Drives one image widget: it creates a StorytellingImageView, applies the widget's style
 * drawables, loads the image on a background executor and opens a fullscreen fragment when a fully
 * tangible image is tapped. Loading is either eager, through loadContent with the loader's
 * callback, or lazy, started when the view is attached and undone when it is detached. The
 * loadState field and the current LoadTask are shared between the main-thread lifecycle callbacks
 * and the task's completion hooks; the constructor, startLoad, cancelLoading, unloadImage and the
 * task's onSuccess set the state. A size change of a loaded image starts a fresh load, sized at
 * the current scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.graphics.BorderDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.ImageLoader;
import com.raltalor.purple.storytellingengine.android.graphics.RoundRectMaskDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.ShadowDrawable;
import com.raltalor.purple.storytellingengine.android.util.BackgroundTask;
import com.raltalor.purple.storytellingengine.android.util.UrlUtils;
import com.raltalor.purple.storytellingengine.android.util.ViewHelper;
import com.raltalor.purple.storytellingengine.android.view.StorytellingView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.TapWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageWidgetController extends TapWidgetController<ImageWidgetModel, View> {

    /**
     * Logger for this class
     */
    private static final Logger logger = LoggerFactory.getLogger(ImageWidgetController.class);

    /**
     * Moves UNLOADED to LOADING in startLoad, LOADING to LOADED in onSuccess (or at once for an
     * empty URL), and back to UNLOADED through cancelLoading or unloadImage.
     */
    private enum LoadState {
        UNLOADED,
        LOADING,
        LOADED
    }

    protected final ImageLoader bitmapLoadingService;

    /**
     * A single-thread executor, so LoadTasks submitted through it run one after another rather
     * than in parallel.
     */
    private final ExecutorService loadExecutor;

    /**
     * True when the image is fetched on attach instead of during content loading; fixed once in
     * the constructor.
     */
    protected final boolean lazyLoad;

    private LoadState loadState;

    private StorytellingImageView imageView;

    /**
     * Computed once from the URL at construction, so a later change of the URL does not update it.
     */
    private final boolean isRemote;

    /**
     * The task in flight, or null; onFinished and cancelLoading clear it.
     */
    private LoadTask loadTask;

    public ImageWidgetController(StorytellingEngine environment, ImageWidgetModel widget, AbstractWidgetController<? extends Widget, ? extends View> parent) {
        super(environment, widget, parent);
        bitmapLoadingService = (ImageLoader) environment.getService("bitmapLoadingService");
        // isRemote feeds the lazyLoad rule below: lazy when preloading is off or the URL is
        // remote, but not once the enter phase is complete, so preload on with a local URL loads
        // eagerly, while a remote URL loads lazily unless isEnterComplete() is already true.
        isRemote = UrlUtils.isRemoteUrl(((ImageWidgetModel) this.widget).getImageUrl());
        //CHECKSTYLE.OFF: BooleanExpressionComplexity
        lazyLoad = (!environment.getConfig().isPreloadEnabled() || isRemote) && !isEnterComplete();
        //CHECKSTYLE.ON: BooleanExpressionComplexity
        loadState = LoadState.UNLOADED;
        loadExecutor = environment.getExecutors().getSingleThreadExecutor("LazyLoadingThread");
    }

    @NonNull
    protected StorytellingImageView createImageView(@Nullable ViewGroup parent) {
        return new StorytellingImageView(environment.getEnvironment().getContext(), this);
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onStartPlaying() {

    }

    @Override
    protected void onStopPlaying() {

    }

    @NonNull
    @Override
    protected View inflateView(@Nullable ViewGroup parent) {
        return createImageView(parent);
    }

    @Override
    protected void applyLayout(View view, @Nullable ViewGroup parent) {
        super.applyLayout(view, parent);
        // Only a StorytellingImageView is configured here; any other view gets just the base
        // layout.
        if (view instanceof StorytellingImageView) {
            imageView = (StorytellingImageView) view;
            imageView.setBackground(null);
            imageView.setContentDescription(((ImageWidgetModel) widget).getName());
            // Tap handling is wired only for TangibilityType.ALL, the same condition runTapActions
            // checks before opening the fullscreen fragment.
            if (STWidget.TangibilityType.ALL == ((ImageWidgetModel) widget).getTangibilityType()) {
                prepareImageView(imageView);
            }
            final WidgetStyle style = ((ImageWidgetModel) widget).getStyle();
            // Without a style no radius, border, mask or shadow is set, so the view draws the
            // plain image.
            if (style != null) {
                imageView.setBorderRadius(style.getBorderRadius());
                imageView.setBorderDrawable(BorderDrawable.create(environment, style));
                imageView.setBackgroundDrawable(RoundRectMaskDrawable.create(environment, style));
                imageView.setShadowDrawable(ShadowDrawable.create(environment, style));
            }
        }
    }

    @Override
    protected void onViewAttached(View view) {
        attachImageView((StorytellingImageView) view);
    }

    @Override
    protected void onViewDetached(View view) {
        detachImageView((StorytellingImageView) view);
    }

    @Override
    protected void onPreload() throws IOException {
        if (!TextUtils.isEmpty(((ImageWidgetModel) widget).getImageUrl()) && !isRemote) {
            environment.getConfig().getResourceStore().hasResource(((ImageWidgetModel) widget).getImageUrl());
        }
    }

    @Override
    protected void loadContent(@NonNull StorytellingBundle storeContent, @NonNull LoadCallback callback) {
        // Lazy widgets and widgets without a URL report loaded at once so the content loader is
        // not held up; the image then arrives on attach, or not at all for an empty URL.
        if (lazyLoad || TextUtils.isEmpty(((ImageWidgetModel) widget).getImageUrl())) {
            callback.onLoaded();
        } else {
            load(callback);
        }
    }

    @Override
    protected void onUnload() {
        unloadImage();
    }

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy() runs first, then the drawable and any running task are dropped.
        unloadImage();
    }

    @Override
    protected void onScaleChanged(float scale) {
        // Only the view's border and shadow drawables take the new scale; the image bitmap follows
        // the scale at its next load.
        if (view != null) {
            ((StorytellingImageView) view).setScaleFactor(scale);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Cancelling here means a task still in flight skips setting its drawable, since onSuccess
        // returns early when cancelled.
        cancelLoading();
    }

    @Override
    public void onViewSizeChanged(int l, int t, int r, int b) {
        super.onViewSizeChanged(l, t, r, b);

        final StorytellingView storytellingView = environment.getView();
        final int measuredHeight = storytellingView.getHeight();
        final int measuredWidth = storytellingView.getWidth();
        // The clip rectangle reaches half the storytelling view's size past its edges: a 1080 x
        // 1920 view gives height 960 and width 540, so the rectangle becomes (-960, -540, 1620,
        // 2880).
        int height = measuredHeight / 2;
        int width = measuredWidth / 2;
        clipRect.set(-height, -width, measuredWidth + width, measuredHeight + height);
        // A loaded image is reloaded at the current scale; otherwise visibility is recomputed
        // against an empty rectangle.
        if (loadState == LoadState.LOADED) {
            finishLoading();
        } else {
            updateVisibility(new Rect());
        }
    }

    /**
     * Sets up and show the given view to represent this widget.
     *
     * @param view the view to attach
     */
    protected void attachImageView(StorytellingImageView view) {
        super.onViewAttached(view);
        // Only lazy widgets load here, with a fade-in; the UNLOADED check keeps a second attach
        // from starting another task.
        if (lazyLoad && loadState == LoadState.UNLOADED) {
            startLoad(true, null);
        }
    }

    /**
     * Tears down and hide the given view that represents this widget.
     *
     * @param view the view to detach
     */
    protected void detachImageView(StorytellingImageView view) {
        super.onViewDetached(view);
        // Eagerly loaded images keep their drawable across a detach; lazy ones stop the running
        // task or release the image, and UNLOADED needs nothing.
        if (lazyLoad) {
            switch (loadState) {
                case LOADING:
                    cancelLoading();
                    break;
                case LOADED:
                    unloadImage();
                    break;
            }
        }
    }

    private void load(LoadCallback callback) {
        startLoad(false, callback);
    }

    private void startLoad(boolean animate, LoadCallback callback) {
        // LOADING is set before the post, so an attach arriving in between sees a state other than
        // UNLOADED and does not start a second load.
        loadState = LoadState.LOADING;
        // An empty URL has nothing to fetch, so it is marked LOADED at once and the callback is
        // not invoked here.
        if (TextUtils.isEmpty(((ImageWidgetModel) widget).getImageUrl())) {
            loadState = LoadState.LOADED;
        } else {
            ViewHelper.post(imageView, () -> executeLoad(animate, callback));
        }
    }

    private void executeLoad(boolean animate, LoadCallback callback) {
        loadTask = new LoadTask(animate, callback);
        try {
            // A failure to submit the task is only logged at debug level.
            loadTask.executeOnExecutor(loadExecutor);
        } catch (Exception e) {
            logger.debug("Failed to load image: {}", e.toString());
        }
    }

    private void finishLoading() {
        // Reload without fade-in or callback, used after a size change.
        startLoad(false, null);
    }

    private void cancelLoading() {
        // With no task running nothing changes, not even the state; cancel(true) may interrupt the
        // worker, and onError treats an InterruptedException as a cancellation.
        if (loadTask != null) {
            loadState = LoadState.UNLOADED;
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void unloadImage() {
        cancelLoading();
        // The drawable is cleared even when no task was running, and UNLOADED lets a later attach
        // load again.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        loadState = LoadState.UNLOADED;
    }

    private void prepareImageView(@NonNull StorytellingImageView imageView) {
        attachTapListener(imageView);
    }

    @Override
    protected void runTapActions(@NonNull View view) {
        super.runTapActions(view);

        if (STWidget.TangibilityType.ALL == ((ImageWidgetModel) widget).getTangibilityType()) {
            final ImageFullscreenFragment fullscreenFragment = ImageFullscreenFragment.newInstance(environment.getConfig(), (ImageWidgetModel) widget);
            // The view's context is cast to FragmentActivity, so the widget must live in one for a
            // tap to open the fullscreen image.
            final FragmentManager fragmentManager = ((FragmentActivity) imageView.getContext()).getSupportFragmentManager();
            // removes a previously shown fullscreen image including its back stack entry
            fragmentManager.popBackStack("image_fullscreen", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Added on top of the activity's root content view and tagged so the next tap can pop
            // it first.
            fragmentManager.beginTransaction().add(android.R.id.content, fullscreenFragment).addToBackStack("image_fullscreen").commit();
        }
    }

    /**
     * One image load: onPreExecute hides the view for a fade-in, runInBackground builds the
     * drawable off the main thread, onSuccess or onError report to the callback, and onFinished
     * drops the controller's reference.
     */
    private class LoadTask extends BackgroundTask<Void, Void, Drawable> {
        private final boolean animate;

        private final LoadCallback callback;

        LoadTask(boolean animate, LoadCallback callback) {
            this.animate = animate;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (animate && imageView != null) {
                // Alpha 0 keeps the view hidden until onSuccess fades it in.
                imageView.setAlpha(0f);
            }
        }

        @Override
        public Drawable runInBackground(Void... voids) throws Exception {
            // Lowers the worker thread's priority so decoding competes less with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            return loadDrawable();
        }

        @Override
        protected void onSuccess(Drawable drawable) {
            // A cancelled task neither sets the drawable nor calls the callback.
            if (isCancelled()) {
                return;
            }
            loadState = LoadState.LOADED;
            imageView.setImageDrawable(drawable);
            if (animate) {
                // Fades over 100 ms to the widget's own alpha, not to 1.
                imageView.animate()
                        .alpha(((ImageWidgetModel) widget).getAlpha())
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                final StorytellingImageView storytellingImageView = imageView;
                                if (storytellingImageView != null) {
                                    final ShadowDrawable shadowDrawable = storytellingImageView.getShadowDrawable();
                                    if (shadowDrawable != null) {
                                        // The shadow stays visible only if the fade ends fully
                                        // opaque; a widget alpha of 0.5 keeps it hidden.
                                        shadowDrawable.setVisible(storytellingImageView.getAlpha() >= 1f, false);
                                    }
                                }
                            }
                        })
                        .start();
            }
            notifyLoaded();
        }

        @Override
        protected void onFinished() throws RuntimeException {
            loadTask = null;
        }

        @Override
        protected void onError(Exception e) throws RuntimeException {
            // Interrupts are logged at debug and other failures at error; both still call
            // notifyLoaded so an eager loader is not left waiting.
            if (e instanceof InterruptedException) {
                logger.debug("Cancelled loading image: {}", e);
            } else {
                logger.error("Error loading image: {}", e, e);
            }
            notifyLoaded();
        }

        private void notifyLoaded() {
            if (callback != null) {
                WidgetState currentState = getState();
                // The callback fires for eager widgets in any state except DESTROYED, and for lazy
                // widgets only while the widget is still LOADING.
                if ((!lazyLoad || currentState == WidgetState.LOADING) && currentState != WidgetState.DESTROYED) {
                    callback.onLoaded();
                }
            }
        }

        private Drawable loadDrawable() {
            final float scale = ImageWidgetController.this.scale;
            // The target size is the model size times the scale, truncated: 200 x 100 at scale 1.5
            // asks for 300 x 150; the scale is read once so both sides use the same value.
            final int w = (int) (((ImageWidgetModel) widget).getWidth() * scale);
            final int h = (int) (((ImageWidgetModel) widget).getHeight() * scale);
            return bitmapLoadingService.getDrawable(((ImageWidgetModel) widget).getImageUrl(), w, h);
        }
    }
}
