/*
 * Plays a video widget inline by passing each playback step of the base video view to one
 * ExoPlayerView that fills it. Play, pause, stop and seek map onto the player's play-when-ready
 * and seek calls, and the completed flag keeps resume from restarting a finished video. Opening
 * fullscreen saves the position in the shared PlaybackPositionStore under the widget identifier,
 * then pauses the inline player before the fullscreen activity starts.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.google.android.exoplayer2.Player;

/**
 * The view of a {@code <video>} widget: an {@link ExoPlayerView} whose controls can open the video in
 * {@link FullscreenVideoActivity}.
 */
public class VideoPlayerView extends BaseVideoView implements ExoPlayerPlaybackControlView.FullscreenListener {

    private final VideoPlayerController controller;

    private final ExoPlayerView playerView;

    public VideoPlayerView(final Context context, final VideoPlayerController controller) {
        super(context, controller);
        this.controller = controller;
        playerView = new ExoPlayerView(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ExoPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    protected void prepare(final boolean shouldPlay) {
        try {
            // A source the player rejects with IllegalArgumentException is shown as an error in
            // the view rather than thrown to the caller.
            playerView.setMediaPath(dataSource, looping);
        } catch (IllegalArgumentException e) {
            showError(e.getMessage());
        }
    }

    @Override
    protected void play() {
        completed = false;
        playerView.setPlayWhenReady(true);
    }

    @Override
    protected void resume() {
        // Once completed is set, resume does nothing and only play starts the video again.
        if (!completed) {
            play();
        }
    }

    @Override
    protected void pause() {
        playerView.setPlayWhenReady(false);
    }

    @Override
    protected void stop() {
        pause();
        playerView.seekTo(0);
    }

    @Override
    protected void release() {
        playerView.stop();
    }

    @Override
    public long getDuration() {
        return playerView.getDuration();
    }

    @Override
    public void seekTo(final long position) {
        playerView.seekTo(position);
    }

    @Override
    protected void setupView() {
        playerView.setUseControls(true);
        playerView.setFullscreenState(true, false, this);
    }

    @Override
    protected void destroy() {
        playerView.release(true);
    }

    @Override
    protected long getCurrentProgress() {
        return playerView.getCurrentPosition();
    }

    @Override
    public void onFullscreenClick() {
        final String mediaId = controller.getWidget().getIdentifier();
        // A player still set to play but already ended is passed on as not playing.
        final boolean playing = playerView.getPlayWhenReady() && playerView.getPlaybackState() != Player.STATE_ENDED;
        // Saved before the pause, under the same media id the fullscreen activity receives.
        PlaybackPositionStore.getInstance().savePosition(mediaId, playerView.getCurrentPosition());
        pause();
        getContext().startActivity(FullscreenVideoActivity.createIntent(getContext(), dataSource, looping, controlsVisible,
                mediaId, StopBehavior.LEAVE_FULLSCREEN, true, FullscreenOrientationMode.MATCH_APP,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, playing));
    }
}
