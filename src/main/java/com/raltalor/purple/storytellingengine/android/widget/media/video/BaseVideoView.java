/*
 * An abstract base for video views that passes the context and media presenter straight to
 * MediaPlayerView and turns the inherited visibility setter into a no-op.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import android.content.Context;

import com.raltalor.purple.storytellingengine.android.widget.media.MediaPlayerView;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaPresenter;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaPresenterState;

/**
 * Common class for video views.
 */
public abstract class BaseVideoView extends MediaPlayerView {

    protected BaseVideoView(final Context context,
            final MediaPresenter<? extends MediaPresenterState, ? extends MediaPlayerView> presenter) {
        super(context, presenter);
    }

    /**
     * Calls to show or hide a video view have no effect here, so its visibility is left unchanged.
     */
    public void setVisible(boolean visible) {
        // do nothing for video
    }
}
