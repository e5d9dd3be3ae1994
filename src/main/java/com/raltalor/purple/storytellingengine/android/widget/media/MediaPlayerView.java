/*
 * Base view of a media widget; its subclasses wrap the actual player. The presenter writes
 * dataSource, looping and controlsVisible directly and calls setupView when controls are shown. It
 * then calls prepare, resume, pause, release and destroy as the widget's state changes. Player
 * errors are turned into text by describeWhat and describeExtra, and are logged through showError
 * under the widget's name.
 */
package com.raltalor.purple.storytellingengine.android.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;

/**
 * The view of a media widget: a player for {@link #dataSource} that its {@link MediaPresenter} prepares, plays,
 * pauses and releases; subclasses add their controls in {@link #setupView()}.
 */
public abstract class MediaPlayerView extends FrameLayout implements Handler.Callback {

    private final MediaPresenter<? extends MediaPresenterState, ? extends MediaPlayerView> presenter;

    /** The file path or URL to play. */
    protected String dataSource;

    /**
     * Set by the presenter from the widget's loop attribute, before prepare runs.
     */
    protected boolean looping;

    protected boolean completed;

    /**
     * Set from the widget's showControls attribute; setupView runs only when this is true.
     */
    protected boolean controlsVisible;

    protected MediaPlayerView(Context context, MediaPresenter<? extends MediaPresenterState, ? extends MediaPlayerView> presenter) {
        super(context);
        this.presenter = presenter;
    }

    /**
     * The presenter passes the widget's autoplay flag as shouldPlay.
     */
    protected abstract void prepare(boolean shouldPlay);

    protected abstract void play();

    protected abstract void resume();

    protected abstract void pause();

    protected abstract void stop();

    protected abstract void release();

    public abstract long getDuration();

    public abstract void seekTo(long position);

    protected abstract void setupView();

    protected abstract void destroy();

    protected abstract long getCurrentProgress();

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks every message as handled without acting on it.
        return true;
    }

    /** Reports a playback error to the engine's log. */
    protected void showError(String message) {
        // The widget's name is the log entry's source, and the text names the failing source, for
        // example "Playback of a.mp4 failed: timed out".
        presenter.getEnvironment().getLog().log(StorytellingLog.LogMessage.builder(presenter.getWidget().getName())
                .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                .setFormattedText("Playback of %s failed: %s", dataSource, message)
                .build());
    }

    protected static String describeWhat(int what) {
        // Only the server-died code gets a name; any other code, for example 1, becomes "unknown
        // error 1".
        return what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? "server died" : "unknown error " + what;
    }

    protected static String describeExtra(int extra) {
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                return "I/O error";
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return "malformed media";
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return "unsupported media";
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return "timed out";
            default:
                // Codes not listed appear as their number, for example "extra -5".
                return "extra " + extra;
        }
    }
}
