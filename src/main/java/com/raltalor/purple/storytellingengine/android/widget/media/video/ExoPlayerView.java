/*
 * Plays a video with ExoPlayer inside an aspect-ratio frame that stacks a TextureView for the
 * picture, a cover view that can show a still image, and a playback control overlay. setMediaPath
 * turns a path into a media source, choosing DASH, SmoothStreaming, HLS or progressive loading
 * from the file name, and prepares the player. Callers then drive playback through thin wrappers
 * for play, seek, position and state. The player's surface, video-size, state and renderer events
 * come back into this view, which attaches the drawing surface, resizes the frame, hides or shows
 * the cover, shows the controls and keeps the screen on. release detaches all of this, and
 * resetPlayer swaps in a fresh player while the view stays.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.raltalor.purple.storytellingengine.android.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExoPlayerView extends FrameLayout implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener,
        VideoListener, Player.EventListener
{
    private static final Logger logger = LoggerFactory.getLogger(ExoPlayerView.class);

    /**
     * Keeps its children at the video's aspect ratio. Index 0 holds the texture view and index 1
     * the cover, so the cover is drawn on top of the picture.
     */
    private final AspectRatioFrameLayout aspectRatioLayout;

    /**
     * Overlay controls, themed separately. They are bound to the player only while useControls is
     * true.
     */
    private final ExoPlayerPlaybackControlView controlView;

    /**
     * Cover drawn above the video. It holds the thumbnail from setThumbnail and is hidden once
     * video frames can appear.
     */
    private final View shutterView;

    /**
     * Shared by the chunk and HLS data sources so that measured transfer rates feed the adaptive
     * track selection.
     */
    private final DefaultBandwidthMeter bandwidthMeter;

    private final Handler handler;

    private final DefaultTrackSelector trackSelector;

    /**
     * Created once with the bandwidth meter and reused for media segments by every source built in
     * buildMediaSource.
     */
    private final DataSource.Factory dataSourceFactory;

    /**
     * Match-parent params, shared by the control view and every texture view created by
     * initTextureView.
     */
    private final ViewGroup.LayoutParams layoutParams;

    /**
     * Decides whether touch, trackball, key and state-change handling involve the control view at
     * all.
     */
    private boolean useControls;

    private boolean looping;

    /**
     * Only allows keeping the screen on. updateKeepScreenOn decides whether the flag is actually
     * applied.
     */
    private boolean keepScreenOn;

    /**
     * Typed as View but always created as a TextureView, which releaseSurface relies on when it
     * casts.
     */
    private View textureView;

    /**
     * The surface currently given to the player, from either surface callback path. It is released
     * when its texture or holder is destroyed, or in releaseSurface.
     */
    private Surface surface;

    /**
     * Not final because resetPlayer replaces it. Every listener added in the constructor must be
     * added again to the new instance.
     */
    private SimpleExoPlayer player;

    /**
     * Last state seen in onPlayerStateChanged. It is updated before updateKeepScreenOn reads it.
     */
    private int playbackState;

    // the video renderer's enabling and disabling (the player's analytics events) hide and show the cover
    private final AnalyticsListener videoRendererListener = new AnalyticsListener()
    {
        @Override
        public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters)
        {
            a(decoderCounters);
        }

        @Override
        public void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters)
        {
            b(decoderCounters);
        }
    };

    public ExoPlayerView(final Context context)
    {
        this(context, null);
    }

    public ExoPlayerView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ExoPlayerView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        aspectRatioLayout = new AspectRatioFrameLayout(context);
        // The control view gets a themed context so its styling is independent of the host's
        // theme.
        controlView = new ExoPlayerPlaybackControlView(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_MediaPlayer));
        shutterView = new View(context);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        handler = new Handler();
        trackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());
        // true means transfers from this factory report to the bandwidth meter, which the adaptive
        // selector uses to pick stream quality.
        dataSourceFactory = buildDataSourceFactory(true);
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();

        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(aspectRatioLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(controlView, layoutParams);
        // The texture view must be added at index 0 before the cover is inserted at index 1.
        // Inserting at index 1 into an empty ViewGroup is out of range.
        initTextureView(context);
        aspectRatioLayout.addView(shutterView, 1);
        shutterView.setVisibility(View.GONE);

        // Registers the three listener roles. resetPlayer and release add and remove the same
        // three.
        player.addListener((Player.EventListener) this);
        player.addVideoListener((VideoListener) this);
        player.addAnalyticsListener(videoRendererListener);
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent event)
    {
        // Without controls the trackball event is left unhandled for other views.
        if (!useControls)
        {
            return false;
        }
        controlView.show();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        if (useControls)
        {
            // With controls on, every key event goes to the overlay and its result is returned, so
            // children never see keys through the default path.
            return controlView.dispatchKeyEvent(event);
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Acts only on the first touch of a gesture. For example, when ready and playing, a tap
        // with the controls visible hides them, and a tap with them hidden shows them for 3000 ms.
        if (useControls && event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            int state = getPlaybackState();
            boolean isPlaying = state == Player.STATE_READY;
            boolean isIdle = state == Player.STATE_IDLE;
            boolean playWhenReady = getPlayWhenReady();

            boolean showControllerIfPaused =
                    (isPlaying && !playWhenReady);
            boolean hideControllerIfPlaying =
                    (isPlaying && playWhenReady);

            boolean forceControllerVisible = controlView.isInFullscreen();

            // Outside fullscreen, a ready but paused player makes neither flag true, so the tap
            // changes nothing. In fullscreen every tap toggles, and a paused player gets a 0
            // timeout.
            if (hideControllerIfPlaying || forceControllerVisible)
            {
                if (controlView.isControllerVisible())
                {
                    controlView.hideAnimated();
                }
                else
                {
                    // A paused player keeps the controls visible without timeout
                    controlView.showAnimated(showControllerIfPaused ? 0 : 3000);
                }
            }

            // Consumes the touch unless the player is idle, even when the visibility did not
            // change.
            return !isIdle;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        // Wraps the texture in a Surface the player can render into. This happens again each time
        // the texture view is recreated.
        surface = new Surface(surfaceTexture);
        player.setVideoSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2)
    {
        // Do nothing.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
    {
        // Detaches the player before releasing the surface so that no frame is rendered into a
        // released surface.
        player.setVideoSurface((Surface) null);
        surface.release();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
    {
        // Do nothing.
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        // SurfaceHolder path. The holder owns the surface, and it is passed straight to the
        // player.
        surface = surfaceHolder.getSurface();
        player.setVideoSurface(surface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height)
    {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        player.setVideoSurface((Surface) null);
        surface.release();
    }

    public void a(DecoderCounters decoderCounters)
    {
        // Called when the video renderer is enabled, so the cover no longer hides a picture that
        // is about to play.
        shutterView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoSizeChanged(final VideoSize videoSize)
    {
        // Display width is the pixel width scaled by the pixel aspect ratio. For example,
        // 1440×1080 with a ratio of 1.333 gives about 1.78, the same as 1920×1080 with 1.0. A
        // height of 0 falls back to 1 rather than an infinite ratio.
        float aspectRatio = videoSize.height == 0 ? 1 : (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height;
        aspectRatioLayout.setAspectRatio(aspectRatio);
    }

    @Override
    public void onRenderedFirstFrame()
    {
        // Hides the cover again once a real frame exists, in case it was shown after the renderer
        // was enabled.
        shutterView.setVisibility(View.GONE);
    }

    public void b(DecoderCounters decoderCounters)
    {
        // Called when the video renderer is disabled, so the last frame is covered. Checking first
        // avoids a redundant visibility change.
        if (shutterView.getVisibility() != View.VISIBLE)
        {
            shutterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
    {
        // Do nothing.
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
    {
        // Do nothing.
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray trackSelections)
    {
        // Do nothing.
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b)
    {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state)
    {
        // Any request to play removes the thumbnail cover, even before the first frame arrives.
        if (playWhenReady && shutterView.getVisibility() != View.GONE)
        {
            shutterView.setVisibility(View.GONE);
        }

        switch (state)
        {
            case Player.STATE_READY:
            {
                if (useControls)
                {
                    // While playing, the controls fade after 3000 ms. While paused, 0 keeps them
                    // up with no timeout, as in onTouchEvent.
                    if (playWhenReady)
                    {
                        controlView.showForDuration(3000);
                    }
                    else
                    {
                        controlView.showForDuration(0);
                    }
                }
                break;
            }
            case Player.STATE_BUFFERING:
            // Buffering and ended both leave the controls up with no timeout. With controls off,
            // no state other than ready or these two changes anything here.
            case Player.STATE_ENDED:
            {
                if (useControls)
                {
                    controlView.showForDuration(0);
                }
            }
        }

        // Must be stored before updateKeepScreenOn, which reads this field for the buffering
        // check.
        playbackState = state;
        updateKeepScreenOn(playWhenReady, state);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode)
    {
        // Do nothing.
    }

    @Override
    public void onSeekProcessed()
    {
        // Do nothing.
    }

    @Override
    public void onPlayerError(ExoPlaybackException error)
    {
        // Do nothing.
    }

    public void a(int droppedFrames, long elapsedMs)
    {
        // Do nothing.
    }

    public void a(Format format)
    {
        // Do nothing.
    }

    public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs)
    {
        // Do nothing.
    }

    @Override
    public void onLoadingChanged(boolean isLoading)
    {
        // Do nothing.
    }

    @Override
    public void onPositionDiscontinuity(int reason)
    {
        // Do nothing.
    }

    public void setFullscreenState(boolean isFullscreenEnabled, boolean isInFullscreen, ExoPlayerPlaybackControlView.FullscreenListener fullscreenListener)
    {
        // When fullscreen is disabled, isInFullscreen is ignored and the listener is cleared, so
        // fullscreen clicks are not reported.
        if (isFullscreenEnabled)
        {
            controlView.setFullscreenButtonEnabled(true);
            controlView.setIsInFullscreen(isInFullscreen);
            controlView.setFullscreenListener(fullscreenListener);
        }
        else
        {
            controlView.setFullscreenButtonEnabled(false);
            controlView.setFullscreenListener(null);
        }
    }

    public void setUseControls(boolean useControls)
    {
        if (useControls)
        {
            // Binding the player lets the overlay read and control it. Showing with 0 keeps the
            // overlay visible until playback state changes set a timeout.
            controlView.setPlayer(player);
            controlView.showForDuration(0);
        }
        else
        {
            controlView.hide();
            controlView.setPlayer(null);
        }
        // The flag is set last, and the input handlers and onPlayerStateChanged read it from then
        // on.
        this.useControls = useControls;
    }

    public void setMediaPath(String mediaFilePath, boolean looping) throws IllegalArgumentException
    {
        this.looping = looping;
        // Throws IllegalArgumentException when the URI has no last path segment, and
        // IllegalStateException from buildMediaSource when the content type is not handled.
        MediaSource mediaSource = buildMediaSource(Uri.parse(mediaFilePath), looping);
        if (mediaSource == null)
        {
            throw new IllegalArgumentException("Invalid media path");
        }

        // REPEAT_MODE_ONE makes the player replay the same item at its end. The looping flag is
        // stored here as well.
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.prepare(mediaSource);
    }

    public void setPlayWhenReady(boolean playWhenReady)
    {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady()
    {
        return player.getPlayWhenReady();
    }

    public long getDuration()
    {
        return player.getDuration();
    }

    public long getCurrentPosition()
    {
        return player.getCurrentPosition();
    }

    public void seekTo(long position)
    {
        player.seekTo(position);
    }

    public int getPlaybackState()
    {
        return player.getPlaybackState();
    }

    public void stop()
    {
        player.stop();
    }

    public void release(boolean finish)
    {
        // Removes the same three listeners the constructor added, and detaches the surface and the
        // control binding, so no callbacks reach this view afterwards.
        player.removeVideoListener((VideoListener) this);
        player.removeAnalyticsListener(videoRendererListener);
        player.removeListener((Player.EventListener) this);
        player.setVideoSurface((Surface) null);
        controlView.setFullscreenListener(null);
        controlView.setPlayer(null);

        releaseSurface();
        // finish also frees the player and empties the view. Afterwards this instance cannot play
        // again.
        if (finish)
        {
            player.release();
            removeAllViews();
        }
    }

    public void setThumbnail(Bitmap thumbnail)
    {
        // A thumbnail is shown only while the player is not set to play. The frame takes the
        // bitmap's ratio, for example 640×360 gives about 1.78, until onVideoSizeChanged corrects
        // it.
        if (thumbnail != null && !player.getPlayWhenReady())
        {
            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), thumbnail);
            shutterView.setBackground(drawable);
            shutterView.setVisibility(View.VISIBLE);
            float aspectRatio = (float) thumbnail.getWidth() / thumbnail.getHeight();
            aspectRatioLayout.setAspectRatio(aspectRatio);
        }
    }

    public void addListener(Player.EventListener listener)
    {
        player.addListener(listener);
    }

    public void removeListener(Player.EventListener listener)
    {
        player.removeListener(listener);
    }

    public void resetPlayer()
    {
        // Removes the old texture view and surface before the old player is released.
        releaseSurface();
        player.release();
        // Reuses the existing track selector, so earlier selection parameters carry over to the
        // new player.
        player = new SimpleExoPlayer.Builder(getContext(), new DefaultRenderersFactory(getContext())).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
        player.addVideoListener((VideoListener) this);
        player.addAnalyticsListener(videoRendererListener);
        player.addListener((Player.EventListener) this);
        if (useControls)
        {
            controlView.setPlayer(player);
        }
        // A new texture view goes back to index 0, under the cover. Its availability callback then
        // hands the new player a surface.
        initTextureView(getContext());
    }

    public void setKeepScreenOnWhenPlaying(boolean keepScreenOn)
    {
        this.keepScreenOn = keepScreenOn;
    }

    private void updateKeepScreenOn(boolean playWhenReady, int playbackState)
    {
        // The screen is kept on only when allowed, play is requested, and the player is ready or
        // buffering. A paused, idle or ended player releases the flag.
        boolean keepScreenOnNow = keepScreenOn && playWhenReady && (playbackState == Player.STATE_READY || this.playbackState == Player.STATE_BUFFERING);
        if (keepScreenOnNow)
        {
            // Takes focus so that key events reach this view and dispatchKeyEvent.
            requestFocus();
        }
        setKeepScreenOn(keepScreenOnNow);
    }

    private void initTextureView(Context context)
    {
        TextureView newSurfaceView = new TextureView(context);
        newSurfaceView.setSurfaceTextureListener(this);
        textureView = newSurfaceView;

        newSurfaceView.setLayoutParams(layoutParams);
        // Index 0 keeps the picture beneath the cover view at index 1.
        aspectRatioLayout.addView(textureView, 0);
    }

    private void releaseSurface()
    {
        ((TextureView) textureView).setSurfaceTextureListener(null);
        aspectRatioLayout.removeView(textureView);

        // The surface may already be null if it was never created. It is nulled so it is not
        // released twice from here.
        if (surface != null)
        {
            surface.release();
            surface = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri, boolean looping)
    {
        MediaSource mediaSource;

        String fileName = uri.getLastPathSegment();
        // A URI with no file name, such as a bare host, cannot be typed, so null is returned and
        // setMediaPath turns it into an exception.
        if (TextUtils.isEmpty(fileName))
        {
            return null;
        }

        // Uses the file extension. For example, "a.mpd" gives DASH, "a.m3u8" gives HLS, and
        // "clip.mp4" falls through to TYPE_OTHER and progressive loading.
        int type = Util.inferContentType(fileName);
        switch (type)
        {
            case C.TYPE_DASH:
                // Chunks load through the metered factory, while the manifest uses an unmetered
                // one so manifest fetches do not skew the bandwidth estimate.
                mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), buildDataSourceFactory(false))
                        .createMediaSource(uri);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), buildDataSourceFactory(false))
                        .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
                break;
            default:
            {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return mediaSource;
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter)
    {
        // Handles local, asset and content URIs itself and delegates http and https to the HTTP
        // factory built below. The meter is attached only when requested.
        return new DefaultDataSourceFactory(getContext(), useBandwidthMeter ? bandwidthMeter : null,
                buildHttpDataSourceFactory(useBandwidthMeter));
    }


    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter)
    {
        // The user agent combines the app's package data with a fixed label. The same meter choice
        // applies as in the enclosing factory.
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), "STE Android"), useBandwidthMeter ? bandwidthMeter : null);
    }
}
