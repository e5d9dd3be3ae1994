/*
 * Drives a media widget's player through the widget's lifecycle. The data source is resolved in
 * onPreload, or again in loadContent if it is still null. The player is prepared once both the
 * view and the source exist, either from applyLayout when the widget is already ready or from
 * onReady; the prepared flag allows one prepare per load. Playback starts after the start delay on
 * the main thread, pauses on stop, and is released on unload, which also allows a fresh prepare.
 */
package com.raltalor.purple.storytellingengine.android.widget.media;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.UrlUtils;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.TapWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The controller of a media widget ({@code <audio>}, {@code <video>}): resolves the widget's content to a file path
 * or URL, hands it to its {@link MediaPlayerView} when the widget is ready, starts playback after the start delay
 * when autoplay is set and the widget plays, pauses it when the widget stops and releases the player on unload.
 */
public abstract class MediaPresenter<M extends MediaPresenterState, V extends MediaPlayerView> extends TapWidgetController<M, V> {

    private static final Logger logger = LoggerFactory.getLogger(MediaPresenter.class);

    /**
     * Uses the main looper, so the delayed start runs on the UI thread that owns the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable startPlayback = () -> {
        // Checked when the delay ends: if the widget has stopped meanwhile or the view is gone,
        // nothing starts.
        if (view != null && isPlaying()) {
            view.resume();
        }
    };

    private String dataSource;

    /**
     * True from prepare until onUnload, so applyLayout and onReady don't both prepare the player.
     */
    private boolean prepared;

    protected MediaPresenter(StorytellingEngine environment, M widget,
            AbstractWidgetController<? extends Widget, ? extends View> parentController) {
        super(environment, widget, parentController);
    }

    @Override
    protected void applyLayout(View view, ViewGroup container) {
        super.applyLayout(view, container);
        final MediaPlayerView player = (MediaPlayerView) view;
        // Both values are set here, before prepare reads them.
        player.looping = widget.isLoop();
        player.controlsVisible = widget.isShowControls();
        if (player.controlsVisible) {
            player.setupView();
        }
        if (isReady()) {
            preparePlayer();
        }
    }

    @Override
    protected void onPreload() throws IOException {
        dataSource = resolveDataSource();
    }

    @Override
    protected void loadContent(StorytellingBundle bundle, LoadCallback callback) {
        // Runs only when onPreload left no source. A missing file is logged and loading still
        // reports success, leaving the player unprepared.
        if (dataSource == null) {
            try {
                dataSource = resolveDataSource();
            } catch (IOException e) {
                logger.warn("Media {} not found: {}", widget.getContentUrl(), e.getMessage());
            }
        }
        callback.onLoaded();
    }

    @Override
    protected void onReady() {
        preparePlayer();
    }

    @Override
    protected void onStartPlaying() {
        if (widget.isAutoplay()) {
            // The delay is given in seconds and turned into milliseconds: 1.5 gives 1500. Anything
            // below a millisecond is cut off.
            handler.postDelayed(startPlayback, (long) (widget.getStartDelay() * 1000));
        }
    }

    @Override
    protected void onStopPlaying() {
        // Drops a pending delayed start, so stopping before the delay ends keeps the media silent.
        handler.removeCallbacks(startPlayback);
        if (view != null) {
            view.pause();
        }
    }

    @Override
    protected void onUnload() {
        handler.removeCallbacks(startPlayback);
        if (view != null) {
            view.release();
        }
        // Lets the player be prepared again the next time the widget is ready.
        prepared = false;
    }

    @Override
    public void destroy() {
        if (view != null) {
            view.destroy();
        }
        super.destroy();
    }

    private void preparePlayer() {
        // Needs both a view and a source. Otherwise nothing happens, and a later applyLayout or
        // onReady tries again.
        if (view != null && dataSource != null && !prepared) {
            prepared = true;
            view.dataSource = dataSource;
            view.prepare(widget.isAutoplay());
        }
    }

    private String resolveDataSource() throws IOException {
        final String url = widget.getContentUrl();
        // Remote URLs are played as they are; anything else is looked up in the resource store as
        // a local file path, which may throw IOException.
        return UrlUtils.isRemoteUrl(url) ? url : environment.getConfig().getResourceStore().readResourcePath(url);
    }
}
