package com.raltalor.purple.storytellingengine.android.widget.media.video;

import java.util.HashMap;
import java.util.Map;

/**
 * The playback positions (milliseconds) of the videos by media id, shared by the inline and the fullscreen player.
 */
public final class PlaybackPositionStore {

    /**
     * A single instance for the process, so inline and fullscreen players see the same positions.
     */
    private static final PlaybackPositionStore INSTANCE = new PlaybackPositionStore();

    private final Map<String, Long> positions = new HashMap<>();

    public static PlaybackPositionStore getInstance() {
        return INSTANCE;
    }

    public synchronized long getPosition(String mediaId) {
        Long position = positions.get(mediaId);
        // An unknown id starts at 0. No method here removes an entry.
        return position == null ? 0 : position;
    }

    public synchronized void savePosition(String mediaId, long position) {
        positions.put(mediaId, position);
    }
}
