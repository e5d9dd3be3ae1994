package com.raltalor.purple.storytellingengine.android;

/**
 * Used by the {@link StorytellingEngine} to broadcast its current loading state.
 */
public interface EngineListener {

    /**
     * Called when the engine is ready to render the story.
     */
    void onEngineReady(StorytellingEngine engine);

    /**
     * Called when the engine has started loading the specified story file.
     * @param filename Name of the file to be loaded
     */
    void onEngineLoading(String filename, StorytellingEngine engine);

    /**
     * Called when a story fails to load
     * @param filename Name of the file that cannot be loaded
     * @param e Reason for failing
     */
    void onEngineLoadFailed(String filename, Throwable e);

    /**
     * Called when playback of a stage controller starts.
     */
    void onEngineStartPlaying(StorytellingEngine engine);

    /**
     * Called when playback of a stage controller stops.
     */
    void onEngineStopPlaying(StorytellingEngine engine);

    /**
     * Called when the engine has been destroyed.
     */
    void onEngineDestroyed(StorytellingEngine engine);
}
