package com.raltalor.purple.storytellingengine.android;

/**
 * To be implemented by the storytelling engines in order to listen to playback changes for the story.
 */
public interface PlaybackListener {

    /**
     * Called when playback of a stage controller starts.
     */
    void onWidgetStartPlaying();

    /**
     * Called when playback of a stage controller stops.
     */
    void onWidgetStopPlaying();

}
