package com.raltalor.purple.storytellingengine.android.widget.media.video;

import com.raltalor.purple.storytellingengine.android.widget.media.MediaPresenterState;

/**
 * The model of a {@code <video>} widget.
 */
public class VideoWidgetModel extends MediaPresenterState {

    @Override
    public String getType() {
        // Matches the {@code <video>} element name.
        return "video";
    }
}
