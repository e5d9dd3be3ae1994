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
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.r;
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
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.raltalor.purple.storytellingengine.android.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExoPlayerView extends FrameLayout implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener,
        VideoRendererEventListener, Player.EventListener
{
    private static final Logger logger = LoggerFactory.getLogger(ExoPlayerView.class);

    private final AspectRatioFrameLayout aspectRatioLayout;

    private final ExoPlayerPlaybackControlView controlView;

    private final View shutterView;

    private final DefaultBandwidthMeter bandwidthMeter;

    private final Handler handler;

    private final DefaultTrackSelector trackSelector;

    private final DataSource.Factory dataSourceFactory;

    private final ViewGroup.LayoutParams layoutParams;

    private boolean useControls;

    private boolean looping;

    private boolean keepScreenOn;

    private View textureView;

    private Surface surface;

    private SimpleExoPlayer player;

    private int playbackState;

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
        controlView = new ExoPlayerPlaybackControlView(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_MediaPlayer));
        shutterView = new View(context);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        handler = new Handler();
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        dataSourceFactory = buildDataSourceFactory(true);
        player = ExoPlayerFactory.a(context, trackSelector, new DefaultLoadControl());

        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(aspectRatioLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(controlView, layoutParams);
        initTextureView(context);
        aspectRatioLayout.addView(shutterView, 1);
        shutterView.setVisibility(View.GONE);

        player.a((Player.EventListener) this);
        player.a((VideoRendererEventListener) this);
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent event)
    {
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

            return !isIdle;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        surface = new Surface(surfaceTexture);
        player.b(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2)
    {
        // Do nothing.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
    {
        player.b((Surface) null);
        surface.release();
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
        surface = surfaceHolder.getSurface();
        player.b(surface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height)
    {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        player.b((Surface) null);
        surface.release();
    }

    @Override
    public void a(DecoderCounters decoderCounters)
    {
        shutterView.setVisibility(View.GONE);
    }

    @Override
    public void a(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthAspectRatio)
    {
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthAspectRatio) / height;
        aspectRatioLayout.setAspectRatio(aspectRatio);
    }

    @Override
    public void a(Surface surface)
    {
        shutterView.setVisibility(View.GONE);
    }

    @Override
    public void b(DecoderCounters decoderCounters)
    {
        if (shutterView.getVisibility() != View.VISIBLE)
        {
            shutterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void a(PlaybackParameters playbackParameters)
    {
        // Do nothing.
    }

    @Override
    public void a(Timeline timeline, Object manifest, int reason)
    {
        // Do nothing.
    }

    @Override
    public void a(TrackGroupArray trackGroup, TrackSelectionArray trackSelections)
    {
        // Do nothing.
    }

    @Override
    public void b(boolean b)
    {
        // Do nothing.
    }

    @Override
    public void a(boolean playWhenReady, int state)
    {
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
            case Player.STATE_ENDED:
            {
                if (useControls)
                {
                    controlView.showForDuration(0);
                }
            }
        }

        playbackState = state;
        updateKeepScreenOn(playWhenReady, state);
    }

    @Override
    public void b(int repeatMode)
    {
        // Do nothing.
    }

    @Override
    public void a()
    {
        // Do nothing.
    }

    @Override
    public void a(ExoPlaybackException error)
    {
        // Do nothing.
    }

    @Override
    public void a(int droppedFrames, long elapsedMs)
    {
        // Do nothing.
    }

    @Override
    public void a(Format format)
    {
        // Do nothing.
    }

    @Override
    public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs)
    {
        // Do nothing.
    }

    @Override
    public void a(boolean isLoading)
    {
        // Do nothing.
    }

    @Override
    public void d_(int reason)
    {
        // Do nothing.
    }

    public void setFullscreenState(boolean isFullscreenEnabled, boolean isInFullscreen, ExoPlayerPlaybackControlView.FullscreenListener fullscreenListener)
    {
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
            controlView.setPlayer(player);
            controlView.showForDuration(0);
        }
        else
        {
            controlView.hide();
            controlView.setPlayer(null);
        }
        this.useControls = useControls;
    }

    public void setMediaPath(String mediaFilePath, boolean looping) throws IllegalArgumentException
    {
        this.looping = looping;
        MediaSource mediaSource = buildMediaSource(Uri.parse(mediaFilePath), looping);
        if (mediaSource == null)
        {
            throw new IllegalArgumentException("Invalid media path");
        }

        player.a(mediaSource);
    }

    public void setPlayWhenReady(boolean playWhenReady)
    {
        player.a(playWhenReady);
    }

    public boolean getPlayWhenReady()
    {
        return player.m();
    }

    public long getDuration()
    {
        return player.t();
    }

    public long getCurrentPosition()
    {
        return player.u();
    }

    public void seekTo(long position)
    {
        player.a(position);
    }

    public int getPlaybackState()
    {
        return player.k();
    }

    public void stop()
    {
        player.c();
    }

    public void release(boolean finish)
    {
        player.a((VideoRendererEventListener) null);
        player.b((Player.EventListener) this);
        player.b((Surface) null);
        controlView.setFullscreenListener(null);
        controlView.setPlayer(null);

        releaseSurface();
        if (finish)
        {
            player.q();
            removeAllViews();
        }
    }

    public void setThumbnail(Bitmap thumbnail)
    {
        if (thumbnail != null && !player.m())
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
        player.a(listener);
    }

    public void removeListener(Player.EventListener listener)
    {
        player.b(listener);
    }

    public void resetPlayer()
    {
        releaseSurface();
        player.q();
        player = ExoPlayerFactory.a(getContext(), new DefaultRenderersFactory(getContext()), trackSelector, new DefaultLoadControl());
        player.a((VideoRendererEventListener) this);
        player.a((Player.EventListener) this);
        initTextureView(getContext());
    }

    public void setKeepScreenOnWhenPlaying(boolean keepScreenOn)
    {
        this.keepScreenOn = keepScreenOn;
    }

    private void updateKeepScreenOn(boolean playWhenReady, int playbackState)
    {
        boolean keepScreenOnNow = keepScreenOn && playWhenReady && (playbackState == Player.STATE_READY || this.playbackState == Player.STATE_BUFFERING);
        if (keepScreenOnNow)
        {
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
        aspectRatioLayout.addView(textureView, 0);
    }

    private void releaseSurface()
    {
        ((TextureView) textureView).setSurfaceTextureListener(null);
        aspectRatioLayout.removeView(textureView);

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
        if (TextUtils.isEmpty(fileName))
        {
            return null;
        }

        int type = Util.k(fileName);
        switch (type)
        {
            case C.TYPE_DASH:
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
                mediaSource = new r.a_2(dataSourceFactory, new DefaultExtractorsFactory()).a(uri);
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
        return new DefaultDataSourceFactory(getContext(), useBandwidthMeter ? bandwidthMeter : null,
                buildHttpDataSourceFactory(useBandwidthMeter));
    }


    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter)
    {
        return new DefaultHttpDataSourceFactory(Util.a(getContext(), "STE Android"), useBandwidthMeter ? bandwidthMeter : null);
    }
}
