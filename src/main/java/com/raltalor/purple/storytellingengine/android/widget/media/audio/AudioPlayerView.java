package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltalor.purple.storytellingengine.android.R;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaPlayerView;

import java.util.Formatter;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link MediaPlayerView} implementation using a {@link MediaPlayer} and a custom controller.
 */
public class AudioPlayerView extends MediaPlayerView implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener,
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    WidgetView<AudioWidgetModel, AudioPlayerController> {

  /**
   * Logger for this class
   */
  private static final Logger logger = LoggerFactory.getLogger(AudioPlayerView.class);

  /**
   * The text view for the end time of the track
   */
  private TextView endTimeText;

  /**
   * The text field for the current time of the track
   */
  private TextView currentTimeText;

  /**
   * A string builder for the time formatter
   */
  private StringBuilder timeBuilder;

  /**
   * A formatter which handles the display of the time
   */
  private Formatter timeFormatter;

  /**
   * A button to toggle the audio between playing and pausing
   */
  private ImageButton playPauseView;

  /**
   * The view of the SeekBar to handle the current time
   */
  private SeekBar seekBar;

  /**
   * A handler to periodically update the {@link #seekBar}
   */
  private final Handler handler;

  /**
   * An actual {@link MediaPlayer} instance
   */
  private MediaPlayer mediaPlayer;

  /**
   * A boolean flag which indicates if the track is prepared
   */
  private boolean prepared;

  /**
   * A boolean flag which indicates if the user has currently activated the seeking
   */
  private boolean seeking;

  /**
   * A boolean flag indicating if an ongoing start of the player was requested before it was
   * prepared
   */
  private boolean playRequested;

  /**
   * The {@link Drawable} for the foreground of the view
   */
  private Drawable foregroundDrawable;

  /**
   * The {@link AudioPlayerController} of the widget's model
   */
  private final AudioPlayerController controller;

  public AudioPlayerView(final Context context, final AudioPlayerController controller) {
    super(context, controller);
    this.controller = controller;
    handler = new Handler(this);
  }

  @Override
  protected void prepare(final boolean shouldPlay) {
    mediaPlayer = new MediaPlayer();
    // Listeners are set before prepareAsync so no prepared or error callback can be missed.
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setLooping(looping);
    try {
      mediaPlayer.setDataSource(dataSource);
      // Returns at once; prepared only becomes true later in onPrepared.
      mediaPlayer.prepareAsync();
    } catch (final Exception e) {
      // On failure prepared stays false, so play() only records a pending request and the other
      // guards return early.
      logger.error("Could not open file {} for playback.", dataSource, e);
      final StorytellingLog.LogMessage msg =
          StorytellingLog.LogMessage.builder(controller.getWidget().getName())
              .setLevel(StorytellingLog.LogMessage.LogLevel.WARN)
              .setFormattedText("Could not open file %s for playback: %s", dataSource, e)
              .build();
      controller.getEnvironment().getLog().log(msg);
    }
  }

  @Override
  protected void play() {
    // Cleared so that resume() works again after a completed track is restarted.
    completed = false;
    if (prepared && mediaPlayer != null) {
      mediaPlayer.start();
      updatePlayPauseButton();
      // Starts the progress loop driven by handleMessage.
      handler.sendEmptyMessage(20);
    } else {
      // Deferred start: onPrepared calls play() again while this flag is set.
      playRequested = true;
    }
  }

  @Override
  protected void resume() {
    if (completed) {
      logger.debug("Cannot resume audio {}, already completed", getModel());
    } else {
      play();
    }
  }

  @Override
  protected void pause() {
    // Clearing the pending request makes a pause before preparation cancel the deferred start.
    playRequested = false;
    if (!prepared) {
      return;
    }
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
  }

  @Override
  protected void stop() {
    playRequested = false;
    if (!prepared || mediaPlayer == null) {
      return;
    }
    try {
      // Ends the progress loop; it is restarted by play() or onStopTrackingTouch.
      handler.removeMessages(20);
    } catch (final IllegalArgumentException e) {
      logger.warn("Handler for audio progress already removed.");
    }

    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }

    // Unlike release, stop keeps the player prepared and only rewinds it.
    mediaPlayer.seekTo(0);
  }

  @Override
  protected void release() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    // With prepared false every guard in this class returns early until prepare runs again.
    prepared = false;
  }

  @Override
  public boolean handleMessage(final Message msg) {
    switch (msg.what) {
      case 20:
        try {
          final int pos = getProgress();
          // The loop reschedules itself only while playing and not dragging; otherwise it stops
          // here.
          if (!seeking && isPlaying()) {
            // schedule the next update at the next full second of playback
            final long nextSecond = 1000 - (pos % 1000);
            // For example at 2350 ms the next update comes 650 ms later, exactly at 3000 ms.
            handler.sendEmptyMessageDelayed(20, nextSecond);
          }
        } catch (final IllegalStateException e) {
          logger.warn(
              "Error while calculating progress. This is not necessary harmful as the media "
                  + "player might have gone away in the meantime, so you may safely ignore this "
                  + "warning.",
              e);
        }
        // fall through ...
      default:
        // Message 20 falls through so the superclass still sees it.
        return super.handleMessage(msg);
    }
  }

  @Override
  public long getDuration() {
    if (prepared) {
      if (mediaPlayer != null) {
        return mediaPlayer.getDuration();
      }
    }
    return 0;
  }

  @Override
  public void seekTo(final long i) {
    if (prepared) {
      if (mediaPlayer != null) {
        final int seek;
        // MediaPlayer seeks take an int in milliseconds, so larger values are clamped rather than
        // wrapped.
        if (i > Integer.MAX_VALUE) {
          seek = Integer.MAX_VALUE;
        } else {
          seek = (int) i;
        }
        mediaPlayer.seekTo(seek);
      }
    }
  }

  public boolean isPlaying() {
    // Short-circuits before touching mediaPlayer when not prepared; release clears both together.
    return prepared && mediaPlayer.isPlaying();
  }

  @Override
  protected void setupView() {
    // add our own controls
    inflateControls();
  }

  @Override
  protected void destroy() {
    removeAllViews();
  }

  @Override
  protected long getCurrentProgress() {
    if (!prepared) {
      return 0;
    }
    return mediaPlayer.getCurrentPosition();
  }

  @Override
  public void onPrepared(final MediaPlayer mp) {
    logger.debug("onPrepared[mp={}", mp);
    prepared = true;
    if (playRequested) {
      // Honours a play() that arrived before preparation finished.
      play();
    }
  }

  @Override
  public void onCompletion(final MediaPlayer mp) {
    logger.debug("onCompletion[mp={}", mp);
    completed = true;
    if (controlsVisible) {
      showCompletedState();
    }
  }

  @Override
  public boolean onError(final MediaPlayer mp, final int what, final int extra) {
    logger.error(
        "Error while initialising or playing media file: [what={}, extra={}]", what, extra);
    showError(String.format("%s, %s", describeWhat(what), describeExtra(extra)));
    // release the broken instance
    release();
    return true;
  }

  @Override
  public void onStartTrackingTouch(final SeekBar seekBar) {
    seeking = true;
    // Stops automatic updates so they do not move the bar while the user drags it.
    handler.removeMessages(20);
  }

  @Override
  public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    if (fromUser && prepared) {
      // Progress is in thousandths: 250 of a 200000 ms track seeks to 50000 ms. The long product
      // avoids int overflow for tracks longer than about 35.8 minutes.
      final long newPosition = ((long) mediaPlayer.getDuration() * progress) / 1000L;
      mediaPlayer.seekTo((int) newPosition);
      if (currentTimeText != null) {
        currentTimeText.setText(formatTime((int) newPosition));
      }
    }
  }

  @Override
  public void onStopTrackingTouch(final SeekBar seekBar) {
    seeking = false;
    // Called for its side effect of refreshing the bar and time labels now that seeking is false.
    getProgress();
    updatePlayPauseButton();
    handler.sendEmptyMessage(20);
  }

  @Override
  public void onClick(final View view) {
    if (view.getId() == R.id.playPauseButton) {
      if (isPlaying()) {
        pause();
      } else {
        play();
      }
      // Refreshed after the toggle; a play() before preparation still shows the play icon.
      updatePlayPauseButton();
    }
  }

  public AbstractWidgetController getController() {
    return this.getAudioController();
  }

  /**
   * Convenience method to return the controller to the code inside this class.
   *
   * @return The controller of the widget
   */
  public AudioPlayerController getAudioController() {
    return controller;
  }

  @Override
  public AudioWidgetModel getModel() {
    return (AudioWidgetModel) controller.getWidget();
  }

  @Override
  public void setForegroundDrawable(final Drawable foregroundDrawable) {
    this.foregroundDrawable = foregroundDrawable;
  }

  @Override
  public Drawable getForegroundDrawable() {
    return foregroundDrawable;
  }

  private void inflateControls() {
    final LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_media_controller, this, true);
    playPauseView = findViewById(R.id.playPauseButton);
    if (playPauseView != null) {
      playPauseView.requestFocus();
      playPauseView.setOnClickListener(this);
    }

    seekBar = findViewById(R.id.seekBar);
    if (seekBar != null) {
      seekBar.setOnSeekBarChangeListener(this);
      // progress is expressed in thousandths of the duration
      seekBar.setMax(1000);
    }

    endTimeText = findViewById(R.id.endTimeText);
    currentTimeText = findViewById(R.id.currentTimeText);
    timeBuilder = new StringBuilder();
    timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
  }

  /**
   * Utility method to format a duration given in milliseconds as a {@link String}
   *
   * @param timeMs The time to format as {@link String}
   * @return A formatted time string
   */
  private String formatTime(final int timeMs) {
    // For example 3725000 ms gives 1:02:05 and 65000 ms gives 01:05.
    final int totalSeconds = timeMs / 1000;

    final int seconds = totalSeconds % 60;
    final int minutes = (totalSeconds / 60) % 60;
    final int hours = totalSeconds / 3600;

    // The Formatter appends to this shared builder, so it must be emptied before each use.
    timeBuilder.setLength(0);
    if (hours > 0) {
      return timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    } else {
      return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
  }

  private int getProgress() {
    // Returns 0 while the user drags so a running update cannot overwrite the chosen position.
    if (mediaPlayer == null || seeking || !prepared) {
      return 0;
    }
    final int position = mediaPlayer.getCurrentPosition();
    final int duration = mediaPlayer.getDuration();
    if (seekBar != null) {
      // Avoids division by zero when the duration is zero or unknown.
      if (duration > 0) {
        // use long to avoid overflow
        final long pos = 1000L * position / duration;
        // For example 30000 ms of 120000 ms gives 250.
        seekBar.setProgress((int) pos);
      }
    }

    if (endTimeText != null) {
      endTimeText.setText(formatTime(duration));
    }

    if (currentTimeText != null) {
      currentTimeText.setText(formatTime(position));
    }
    return position;
  }

  /**
   * Updates the view when the player has completed the playback. This will display the complete
   * time in the current time field and update the play/pause button to display a "play" icon.
   */
  private void showCompletedState() {
    if (!prepared) {
      return;
    }
    currentTimeText.setText(formatTime(mediaPlayer.getDuration()));
    playPauseView.setImageResource(android.R.drawable.ic_media_play);
  }

  private void updatePlayPauseButton() {
    if (playPauseView == null) {
      return;
    }
    if (isPlaying()) {
      playPauseView.setImageResource(android.R.drawable.ic_media_pause);
    } else {
      playPauseView.setImageResource(android.R.drawable.ic_media_play);
    }
  }
}
