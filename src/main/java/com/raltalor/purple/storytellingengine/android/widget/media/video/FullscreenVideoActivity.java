/*
 * Plays one video fullscreen from intent extras and hands the playback position and state back to
 * the caller. createIntent packs the settings into extras, and onCreate unpacks them and sets
 * orientation and window flags. The layout inflation then triggers onContentChanged, which
 * configures the player view and, when not autoplaying, loads a preview frame off the main thread.
 * onResume and onPause seek to and save the position in the shared PlaybackPositionStore keyed by
 * mediaId. Leaving fullscreen, back, end of playback and the error dialog all go through
 * onFullscreenClick, which saves the position, sets the result and finishes.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.raltalor.purple.storytellingengine.android.R;
import com.raltalor.purple.storytellingengine.android.util.BitmapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FullScreenVideoActivity is an activity that is used to display in fullscreen the video file passed with the given
 * Intent.
 * It is meant to be called with {@link #createIntent(Context, String, boolean, boolean, String,
 * StopBehavior, boolean, FullscreenOrientationMode, int, boolean) createIntent()} method, because it requires some
 * intent extras to behave properly.
 */
public class FullscreenVideoActivity extends AppCompatActivity implements Player.EventListener, ExoPlayerPlaybackControlView.FullscreenListener {
	private static final Logger logger = LoggerFactory.getLogger(FullscreenVideoActivity.class);

	private String mediaId;
	/**
	 * Play state captured in onPause so onResume restarts playback only if it was playing before.
	 */
	private boolean wasPlaying;
	private boolean playOnStart;
	/**
	 * Last playWhenReady value seen, compared with the new one in onPlayerStateChanged to tell a
	 * real end of playback from other state changes.
	 */
	private boolean playWhenReady;
	/**
	 * Set when playback ends without looping or fails; it unlocks the back button and is returned
	 * to the caller.
	 */
	private boolean isCompleted;
	private String contentUri;
	private boolean loop;
	private boolean controls;
	private StopBehavior stopBehavior;
	private boolean allowToggle;
	private FullscreenOrientationMode orientationMode;
	private ExoPlayerView playerView;
	private PlaybackPositionStore positionStore;
	private Disposable thumbnailSubscription;

	/**
	 * Creates the intent with the needed data to run the activity
	 *
	 * @param context                 Activity's context
	 * @param filePath                the full path of the video file to be played (may be remote or local)
	 * @param loop                    if playin the video must be looped or not
	 * @param controls                if used the video player must be configured to display or not the controls
	 * @param mediaId                 the media identifier
	 * @param stopBehavior            what to do if the video stops
	 * @param allowToggle             if leaving fullscreen is allowed
	 * @param orientationMode			the orientation mode used in fullscreen
	 * @param orientation			the requested orientation used for {@link FullscreenOrientationMode#MATCH_APP}
	 * @param playOnStart			if the video should be played at the beginning or not
	 * @return Intent used to run the activity
	 */
	public static Intent createIntent(Context context,
									  String filePath,
									  boolean loop,
									  boolean controls,
									  String mediaId,
									  StopBehavior stopBehavior,
									  boolean allowToggle,
									  FullscreenOrientationMode orientationMode,
									  int orientation,
									  boolean playOnStart) {
		Intent intent = new Intent(context, FullscreenVideoActivity.class);
		intent.putExtra("contentUri", filePath);
		intent.putExtra("loop", loop);
		intent.putExtra("controls", controls);
		intent.putExtra("mediaId", mediaId);
		intent.putExtra("stopBehavior", stopBehavior);
		intent.putExtra("allowToggle", allowToggle);
		// Stored as an ordinal and rebuilt with values() in onCreate, so reordering the enum
		// constants changes the meaning of intents already built.
		intent.putExtra("orientationMode", orientationMode.ordinal());
		intent.putExtra("orientation", orientation);
		intent.putExtra("play", playOnStart);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		positionStore = PlaybackPositionStore.getInstance();
		contentUri = intent.getStringExtra("contentUri");
		loop = intent.getBooleanExtra("loop", false);
		controls = intent.getBooleanExtra("controls", false);
		mediaId = intent.getStringExtra("mediaId");
		// The extra must be read before setContentView, because inflating the layout calls
		// onContentChanged, which already uses these fields.
		stopBehavior = (StopBehavior) intent.getSerializableExtra("stopBehavior");
		// A missing extra falls back to MATCH_APP.
		orientationMode = FullscreenOrientationMode.values()[intent
				.getIntExtra("orientationMode", FullscreenOrientationMode.MATCH_APP.ordinal())];
		allowToggle = intent.getBooleanExtra("allowToggle", false);
		playOnStart = intent.getBooleanExtra("play", false);

		setContentView(R.layout.st_activity_fullscreen_video);

		switch (orientationMode) {
			case PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
			case LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			case DYNAMIC:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			case MATCH_APP:
				// MATCH_APP applies the caller's own orientation constant, or leaves the
				// orientation unspecified when none was passed.
				setRequestedOrientation(intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
				break;
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		playerView = findViewById(R.id.fullscreen_videoview);
		playerView.setFullscreenState(allowToggle, true, this);
		playerView.setKeepScreenOnWhenPlaying(true);
		playerView.setUseControls(controls);
		try {
			playerView.setMediaPath(contentUri, loop);
			// Mirrors the initial request so the first state callback compares against the value
			// the player actually started with.
			playWhenReady = playOnStart;
			playerView.setPlayWhenReady(playOnStart);
		} catch (IllegalArgumentException e) {
			logger.warn("Error while initializing video: {}", e.getMessage(), e);
			finish();
		}
		if (!playOnStart) {
			// Only when playback does not start at once, the frame at the stored position is
			// decoded on the io scheduler and shown on the main thread. Completion clears the
			// reference so onDestroy does not dispose a finished stream.
			thumbnailSubscription = Observable.fromCallable(this::loadThumbnail)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::showThumbnail, FullscreenVideoActivity::logThumbnailError, this::clearThumbnailSubscription);
		}
	}

	private Bitmap loadThumbnail() throws Exception {
		// Positions are stored in milliseconds, as returned by getCurrentPosition, and converted
		// to microseconds here, e.g. 2500 ms gives 2,500,000.
		long timeUs = positionStore.getPosition(mediaId) * 1000L;
		return BitmapUtils.extractVideoFrame(contentUri, 1, timeUs);
	}

	private void showThumbnail(Bitmap thumbnail) throws Exception {
		playerView.setThumbnail(thumbnail);
	}

	private static void logThumbnailError(Throwable throwable) throws Exception {
		logger.warn("Could not load thumbnail: {}", throwable.getMessage());
	}

	private void clearThumbnailSubscription() throws Exception {
		thumbnailSubscription = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Seeks on every resume because onPause may have saved a newer position. The listener is
		// attached here and removed in onPause, so player callbacks arrive only while the activity
		// is in the foreground.
		long playbackPosition = positionStore.getPosition(mediaId);
		playerView.seekTo(playbackPosition);
		playerView.addListener(this);
		if (wasPlaying) {
			playerView.setPlayWhenReady(true);
		}
	}

	@Override
	public void onPause() {
		playerView.removeListener(this);
		// Captured before pausing; otherwise it would always read false after the pause below.
		wasPlaying = playerView.getPlayWhenReady();
		long playbackPosition = playerView.getCurrentPosition();
		positionStore.savePosition(mediaId, playbackPosition);
		if (wasPlaying) {
			playerView.setPlayWhenReady(false);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Disposes a pending thumbnail load so it cannot post a bitmap to a player view that is
		// about to be released.
		if (thumbnailSubscription != null) {
			thumbnailSubscription.dispose();
			thumbnailSubscription = null;
		}
		if (playerView != null) {
			playerView.stop();
			playerView.release(true);
			playerView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored unless toggling is allowed or playback has completed; then it returns to
		// the caller exactly like the fullscreen toggle.
		if (allowToggle || isCompleted) {
			onFullscreenClick();
		}
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		boolean wasPlayWhenReady = this.playWhenReady;
		this.playWhenReady = playWhenReady;
		// End handling runs only if play was requested both before and in this callback. For
		// example, reaching STATE_ENDED while paused, or right after a pause request, does
		// nothing.
		if (playbackState == Player.STATE_ENDED && wasPlayWhenReady && playWhenReady) {
			if (loop) {
				// Seeking to the start keeps playWhenReady true, so the video plays again.
				playerView.seekTo(0L);
			} else {
				isCompleted = true;
				// STAY_FULLSCREEN pauses on the last frame, and LEAVE_FULLSCREEN hands the result
				// back at once.
				switch (stopBehavior) {
					case STAY_FULLSCREEN:
						playerView.setPlayWhenReady(false);
						break;
					case LEAVE_FULLSCREEN:
						onFullscreenClick();
						break;
				}
			}
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		logger.error("Error while initialising or playing media file: [error={}]", error.toString());
		isCompleted = true;
		// The requested orientation is fixed to the sensor variant of the current orientation
		// before the dialog is shown.
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// The dialog is not cancelable, so its OK button is the only way out, and it leads to
		// onFullscreenClick.
		new AlertDialog.Builder(FullscreenVideoActivity.this)
				.setMessage(R.string.video_loading_error_message_android)
				.setPositiveButton(android.R.string.ok, this::onErrorDialogClick)
				.setCancelable(false)
				.show();
	}

	private void onErrorDialogClick(DialogInterface dialog, int which) {
		onFullscreenClick();
	}

	@Override
	public void onSeekProcessed()  {
		// Do nothing.
	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest, int reason)  {
		// Do nothing.
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray trackSelections)  {
		// Do nothing.
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)  {
		// Do nothing.
	}

	@Override
	public void onLoadingChanged(boolean isLoading)  {
		// Do nothing.
	}

	@Override
	public void onShuffleModeEnabledChanged(boolean b)  {
		// Do nothing.
	}

	@Override
	public void onRepeatModeChanged(int i)  {
		// Do nothing.
	}

	@Override
	public void onPositionDiscontinuity(int i)  {
		// Do nothing.
	}

	@Override
	public void onFullscreenClick() {
		// The position is saved to the shared store rather than the result intent, so the caller
		// reads it from there by mediaId. The result's isPlaying and isCompleted flags tell it
		// whether to resume or treat the video as finished.
		long playbackPosition = playerView.getCurrentPosition();
		positionStore.savePosition(mediaId, playbackPosition);
		Intent intent = new Intent();
		intent.putExtra("mediaId", mediaId);
		intent.putExtra("isPlaying", playerView.getPlayWhenReady());
		intent.putExtra("isCompleted", isCompleted);
		setResult(Activity.RESULT_OK, intent);
		// Stopped before finishing so playback does not continue while the activity winds down.
		playerView.stop();
		finish();
	}
}
