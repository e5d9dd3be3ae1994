/*
 * Playback controls for an ExoPlayer: a FrameLayout inflated with play and fullscreen buttons,
 * position and duration labels, and a seek bar scaled to 0–1000. A single ComponentListener
 * receives player events, button clicks and seek-bar drags, and routes them to the
 * updatePlayPauseButton, updateFullscreenButton, updateTimeline and updateProgress helpers. Each
 * helper returns early while the view is not VISIBLE, so the show methods make the view visible
 * before refreshing. Showing posts hideRunnable after showDurationMs, which fades the controls
 * out. While playback is running, updateProgress re-posts itself about once a second, and hiding
 * or detaching removes both pending runnables.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.raltalor.purple.storytellingengine.android.R;
import com.raltalor.purple.storytellingengine.android.util.DeviceUtils;
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimatorEndListener;

import java.util.Formatter;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The playback control for our ExoPlayer implementation.
 */
public class ExoPlayerPlaybackControlView extends FrameLayout {

    /**
     * Listener to be notified about changes of the visibility of the UI control.
     */
    public interface VisibilityListener {

        /** Called when the visibility changes. */
        void onVisibilityChanged(int visibility);
    }

    /**
     * Notified when the fullscreen button is clicked. The control never changes inFullscreen
     * itself, so the receiver must report the new state back through a setter.
     */
    public interface FullscreenListener {

        void onFullscreenClick();
    }

    private static final Logger logger = LoggerFactory.getLogger(ExoPlayerPlaybackControlView.class);

    /**
     * One instance is registered on the seek bar, on both buttons and on the bound player, so
     * every event funnels into the same update helpers.
     */
    private final ComponentListener componentListener;
    private final ImageButton playButton;
    private final ImageButton fullscreenButton;
    private final TextView durationView;
    private final TextView positionView;
    private final SeekBar progressBar;
    /**
     * Only chooses the fullscreen button icon. The setters store it without redrawing; the icon
     * changes on the next updateAll, for example from show().
     */
    private boolean inFullscreen;
    private ExoPlayer player;
    private VisibilityListener visibilityListener;
    private FullscreenListener fullscreenListener;

    /**
     * Reused across formatTime calls. The formatter below appends into it, so it must be cleared
     * before each format.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    /**
     * A reusable window that timeline.getWindow fills in place. It is read only for its isSeekable
     * flag.
     */
    private final Timeline.Window period;

    /**
     * True while the user drags the seek bar. updateProgress then leaves the position label and
     * thumb alone, so playback ticks do not fight the drag.
     */
    private boolean isTrackingTouch;

    /**
     * Set and cleared by the attach and detach callbacks. updateTimeline does nothing while this
     * is false.
     */
    private boolean isAttached;
    /**
     * Auto-hide delay. It defaults to 3000 and is overwritten by showForDuration and showAnimated;
     * a value of zero or less disables auto-hide.
     */
    private int showDurationMs;

    /**
     * The fade currently running, if any. It is cancelled before a new fade or an instant show or
     * hide starts.
     */
    private ViewPropertyAnimator animator;

    public ExoPlayerPlaybackControlView(Context context) {
        this(context, null);
    }

    public ExoPlayerPlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.showDurationMs = 3000;
        this.period = new Timeline.Window();
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(formatBuilder, Locale.getDefault());
        this.componentListener = new ComponentListener();

        // The layout must be inflated before the findViewById calls below, or every view field
        // would be null.
        LayoutInflater.from(context).inflate(R.layout.st_exoplayer_playback_control_view, this);

        this.durationView = findViewById(R.id.time);
        this.positionView = findViewById(R.id.time_current);

        this.progressBar = findViewById(R.id.mediacontroller_progress);
        progressBar.setOnSeekBarChangeListener(componentListener);
        // Progress is kept in thousandths of the duration, matching positionToProgress and
        // progressToPosition.
        progressBar.setMax(1000);

        this.playButton = findViewById(R.id.play);
        playButton.setOnClickListener(componentListener);

        this.fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(componentListener);

        // No player is bound yet and the view is not attached, so this only sets the play icon and
        // shows 0:00 labels; the timeline step is skipped.
        updateAll();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and only when a player is bound; everything else takes
        // the default dispatch.
        if (player == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                player.setPlayWhenReady(true);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                player.setPlayWhenReady(false);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                player.setPlayWhenReady(!player.getPlayWhenReady());
                break;
            }
            default:
                // Any other key pressed down while a player is bound is reported as unhandled and
                // is not passed to the default dispatch.
                return false;
        }
        // Handled media keys also reveal the controls and restart the auto-hide countdown.
        show();
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // updateTimeline was skipped while detached, so a full refresh runs once attached.
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        // Pending runnables are dropped so nothing tries to update or hide the view after it
        // leaves the window.
        removeCallbacks(updateProgressRunnable);
        removeCallbacks(hideRunnable);
    }

    /**
     * Sets the {@link ExoPlayer} to control.
     *
     * @param player
     *         the {@link ExoPlayer} to use
     */
    public void setPlayer(ExoPlayer player) {
        // The listener is moved from the old player to the new one, so events from a replaced
        // player no longer reach this view.
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateAll();
    }

    /**
     * Sets the {@link VisibilityListener}.
     *
     * @param listener
     *         the listener to be notified about visibility changes, or null to remove the current
     *         listener
     */
    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Sets how long the playback controls are displayed, in milliseconds.
     *
     * @param showDurationMs
     *         the duration in milliseconds
     */
    public void setShowDurationMs(int showDurationMs) {
        this.showDurationMs = showDurationMs;
    }

    /**
     * Hides/shows the fullscreen toggle button
     */
    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets whether we are currently in fullscreen or not.
     *
     * @param inFullscreen
     *         whether the view is in fullscreen
     */
    public void setIsInFullscreen(boolean inFullscreen) {
        this.inFullscreen = inFullscreen;
    }

    public boolean isInFullscreen() {
        return inFullscreen;
    }

    /**
     * Sets whether we are currently in fullscreen or not.
     *
     * @param inFullscreen
     *         whether the view is in fullscreen
     */
    public void setInFullscreen(boolean inFullscreen) {
        this.inFullscreen = inFullscreen;
    }

    /**
     * Shows the playback controls.
     */
    public void show() {
        logger.debug("show");
        showForDuration(showDurationMs);
    }

    /**
     * Shows the playback controls and hides them after the given duration.
     * @param durationMs
     *         the duration in milliseconds
     */
    public void showForDuration(int durationMs) {
        // Stops any running fade. The end callbacks act only when isCancelled() is false, so a
        // cancelled hideAnimated does not set the view to GONE after this show.
        cancelAnimator();
        logger.debug("show[durationMs={}]", durationMs);
        // Resets the alpha in case an interrupted fade left the view partly transparent.
        setAlpha(1);
        setVisibility(VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(getVisibility());
        }
        // Runs after the view is made VISIBLE, because each update helper returns early while it
        // is hidden.
        updateAll();
        // The duration must be stored before scheduleHide, which reads the field.
        showDurationMs = durationMs;
        scheduleHide();
    }

    /**
     * Shows the playback controls animated with the given duration.
     * @param durationMs
     *         the duration in milliseconds
     */
    public void showAnimated(final int durationMs) {
        logger.debug("showAnimated[durationMs={}]", durationMs);
        // The view starts fully transparent but VISIBLE, so updateAll can refresh it before the
        // fade-in begins.
        setAlpha(0);
        setVisibility(VISIBLE);
        updateAll();
        cancelAnimator();
        animator = animate()
                .alpha(1)
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        logger.debug("showAnimated -> onAnimationEnd");
                        if (!isCancelled()) {
                            logger.debug("showAnimated -> onAnimationEnd -> !isCancelled");
                            if (visibilityListener != null) {
                                visibilityListener.onVisibilityChanged(getVisibility());
                            }
                            // The listener is notified and the hide countdown starts only after
                            // the fade-in completes, not when it begins.
                            showDurationMs = durationMs;
                            scheduleHide();
                        }
                    }
                });
        animator.start();
    }

    /**
     * Hides the controller.
     */
    public void hide() {
        logger.debug("hide");
        cancelAnimator();
        // GONE makes isControllerVisible false, so no update helper runs until the view is shown
        // again.
        setVisibility(GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(getVisibility());
        }
        removeCallbacks(updateProgressRunnable);
        removeCallbacks(hideRunnable);
    }

    /**
     * Hides the controller animated.
     */
    public void hideAnimated() {
        logger.debug("hideAnimated");
        cancelAnimator();
        animator = animate()
                .alpha(0)
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        logger.debug("hideAnimated -> onAnimationEnd");
                        if (!isCancelled()) {
                            logger.debug("hideAnimated -> onAnimationEnd -> !isCancelled");
                            // The alpha is restored to 1 while the view is GONE, so a later plain
                            // setVisibility(VISIBLE) does not leave it invisible.
                            setAlpha(1);
                            setVisibility(GONE);
                            if (visibilityListener != null) {
                                visibilityListener.onVisibilityChanged(getVisibility());
                            }
                            removeCallbacks(updateProgressRunnable);
                            removeCallbacks(hideRunnable);
                        }
                    }
                });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets later calls skip cancelling a fade that is already finished.
            animator = null;
        }
    }

    /**
     * Returns whether the controller is currently visible.
     */
    public boolean isControllerVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Posted by scheduleHide; when it runs, the controls fade out rather than vanish at once.
     */
    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            hideAnimated();
        }
    };

    /**
     * Removing the pending post first means repeated calls restart the countdown instead of
     * stacking several hides.
     */
    private void scheduleHide() {
        removeCallbacks(hideRunnable);
        if (showDurationMs > 0) {
            postDelayed(hideRunnable, showDurationMs);
        }
    }

    /**
     * updateProgress re-posts this while playing, which forms the periodic refresh loop.
     */
    private final Runnable updateProgressRunnable = new Runnable() {

        @Override
        public void run() {
            updateProgress();
        }
    };

    private void updateAll() {
        updatePlayPauseButton();
        updateFullscreenButton();
        updateTimeline();
        updateProgress();
    }

    private void updatePlayPauseButton() {
        if (!isControllerVisible()) {
            return;
        }
        // The pause icon follows playWhenReady alone, so it also shows while the player is
        // buffering.
        boolean shouldShowPauseButton = player != null && player.getPlayWhenReady();
        playButton.setImageResource(shouldShowPauseButton ? R.drawable.ic_st_video_pause
                : R.drawable.ic_st_video_play);
        // The content description is skipped when DeviceUtils.isContentDescriptionDisabled()
        // returns true.
        if (!DeviceUtils.isContentDescriptionDisabled()) {
            playButton.setContentDescription(getResources()
                    .getString(
                            shouldShowPauseButton ? R.string.exo_controls_pause_description
                                    : R.string.exo_controls_play_description));
        }
    }

    private void updateFullscreenButton() {
        if (!isControllerVisible()) {
            return;
        }
        fullscreenButton.setImageResource(inFullscreen ? R.drawable.ic_exit_fullscreen
                : R.drawable.ic_enter_fullscreen);
    }

    private void updateTimeline() {
        if (!isControllerVisible() || !isAttached) {
            return;
        }
        Timeline timeline = player != null ? player.getCurrentTimeline() : null;
        boolean haveNonEmptyTimeline = timeline != null && !timeline.isEmpty();
        if (haveNonEmptyTimeline) {
            // Loads the current window into period. Seeking is enabled only when that window is
            // seekable; with no player or an empty timeline the bar is disabled.
            timeline.getWindow(player.getCurrentWindowIndex(), period);
            boolean isSeekable = period.isSeekable;
            progressBar.setEnabled(isSeekable);
        } else {
            progressBar.setEnabled(false);
        }
    }

    private void updateProgress() {
        if (!isControllerVisible()) {
            return;
        }
        // With no player, both labels read 0:00.
        long duration = player == null ? 0 : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        durationView.setText(formatTime(duration));
        // During a drag, onProgressChanged owns the position label, so it is not overwritten here.
        if (!isTrackingTouch) {
            positionView.setText(formatTime(position));
        }
        if (!isTrackingTouch) {
            progressBar.setProgress(positionToProgress(position));
        }
        long bufferedPosition = player != null ? player.getBufferedPosition() : 0;
        // The secondary progress shows how far the player has buffered, on the same 0–1000 scale.
        progressBar.setSecondaryProgress(positionToProgress(bufferedPosition));
        // Remove scheduled updates.
        removeCallbacks(updateProgressRunnable);
        // Schedule an update if necessary (1 = idle, 3 = ready, 4 = ended).
        int playbackState = player == null ? 1 : player.getPlaybackState();
        // No refresh is scheduled when idle, ended, or with no player, which also keeps player
        // from being dereferenced below.
        if (playbackState != 1 && playbackState != 4) {
            long delayMs;
            if (player.getPlayWhenReady() && playbackState == 3) {
                // The delay aims just past the next whole second. At position 12,300 the delay is
                // 700; at 12,850 it is 150, which is under 200, so 1000 is added for a delay of
                // 1150.
                delayMs = 1000 - (position % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                delayMs = 1000;
            }
            // While paused nothing is posted; the next refresh comes from onPlayerStateChanged or
            // from a show.
            if (player.getPlayWhenReady()) {
                postDelayed(updateProgressRunnable, delayMs);
            }
        }
    }

    // -9223372036854775807L marks an unset time.
    private String formatTime(long timeMs) {
        // Adding 500 rounds to the nearest second. For example, 3,725,400 ms becomes 3725 s, which
        // gives 1 hour, 2 minutes and 5 seconds, formatted as "1:02:05". An unset time formats as
        // "0:00".
        long totalSeconds = (timeMs == -9223372036854775807L ? 0 : timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The formatter appends to formatBuilder, so without this each result would carry the
        // previous text.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : formatter.format("%d:%02d", minutes, seconds).toString();
    }

    /**
     * Converts milliseconds to thousandths of the duration. Position 30,000 with duration 120,000
     * gives 30,000,000 / 120,000 = 250; a zero or unset duration gives 0 and avoids dividing by
     * zero.
     */
    private int positionToProgress(long position) {
        long duration = player == null ? -9223372036854775807L : player.getDuration();
        return duration == -9223372036854775807L || duration == 0 ? 0
                : (int) ((position * 1000L) / duration);
    }

    /**
     * The inverse of positionToProgress. Progress 250 with duration 120,000 gives 120,000 × 250 /
     * 1000 = 30,000 ms. An unset duration gives 0.
     */
    private long progressToPosition(int progress) {
        long duration = player == null ? -9223372036854775807L : player.getDuration();
        return duration == -9223372036854775807L ? 0 : (duration * progress) / 1000L;
    }

    /**
     * Listens to the player, to clicks on both buttons and to seek-bar changes. Player events it
     * does not need are left empty.
     */
    private final class ComponentListener implements Player.EventListener, OnClickListener, SeekBar.OnSeekBarChangeListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // A new timeline can change whether seeking is allowed and what the duration is.
            updateTimeline();
            updateProgress();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
            updateProgress();
            // When playback pauses, an already posted refresh is removed, so the loop stops.
            if (!playWhenReady) {
                removeCallbacks(updateProgressRunnable);
            }
        }

        @Override
        public void onPositionDiscontinuity(int state) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            updateTimeline();
            updateProgress();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onClick(View view) {
            // The play button toggles playWhenReady.
            if (playButton == view && player != null) {
                // restart from the beginning once playback has ended (state 4)
                if (!player.getPlayWhenReady() && player.getPlaybackState() == 4) {
                    // If playback has ended and is not set to play, it first seeks to 0, so the
                    // toggle below restarts the media.
                    player.seekTo(0L);
                }
                player.setPlayWhenReady(!player.getPlayWhenReady());
            } else if (fullscreenButton == view) {
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreenClick();
                }
            }
            // Any click restarts the auto-hide countdown, so the controls stay up while in use.
            scheduleHide();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the label; the setProgress calls from updateProgress arrive
            // with fromUser false.
            if (fromUser) {
                positionView.setText(formatTime(progressToPosition(progress)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Auto-hide is suspended for the whole drag and scheduled again in
            // onStopTrackingTouch.
            removeCallbacks(hideRunnable);
            isTrackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTrackingTouch = false;
            // The seek happens only when the drag ends, converting the bar value back to
            // milliseconds through progressToPosition.
            player.seekTo(progressToPosition(seekBar.getProgress()));
            scheduleHide();
        }
    }

    /**
     * Replaces any earlier listener; with null, fullscreen clicks only restart the hide countdown.
     */
    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public FullscreenListener getFullscreenListener() {
        return fullscreenListener;
    }
}
