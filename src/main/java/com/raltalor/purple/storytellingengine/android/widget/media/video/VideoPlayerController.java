/*
 * Binds a video widget's model to its view: the inherited media presenter logic drives playback,
 * and this class only supplies the view that carries it out.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaPresenter;

/**
 * The controller of a {@code <video>} widget: plays its video in a {@link VideoPlayerView}.
 */
public class VideoPlayerController extends MediaPresenter<VideoWidgetModel, VideoPlayerView> {

    public VideoPlayerController(final StorytellingEngine environment, final VideoWidgetModel widget,
            final AbstractWidgetController<? extends Widget, ? extends View> parent) {
        super(environment, widget, parent);
    }

    /**
     * The parent group is not used; the view is built on the engine's context and keeps this
     * controller so it can read the widget's identifier when opening fullscreen.
     */
    @Override
    protected VideoPlayerView inflateView(final ViewGroup parent) {
        return new VideoPlayerView(environment.getEnvironment().getContext(), this);
    }
}
