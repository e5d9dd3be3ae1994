/*
 * Holds the settings a media widget's presenter reads: its source, control visibility, looping,
 * autoplay and start delay, each a plain field with a getter and setter, plus an append-only list
 * of signal inputs. Subclasses supply only the widget type.
 */
package com.raltalor.purple.storytellingengine.android.widget.media;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of a media widget ({@code <audio>}, {@code <video>}): its file or URL, controls, looping, start delay
 * (seconds), autoplay and signal inputs.
 */
public abstract class MediaPresenterState extends STWidget {

    /**
     * Null until setContentUrl is called.
     */
    private String contentUrl;

    private boolean showControls;

    private boolean loop;

    private float startDelay;

    private boolean autoplay;

    /**
     * Created once per widget and never replaced; getSignalInputs hands out this same list, so
     * changes made through it show up here.
     */
    private final List<SignalInput> signalInputs = new ArrayList<>();

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public boolean isShowControls() {
        return showControls;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public float getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(float startDelay) {
        this.startDelay = startDelay;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public List<SignalInput> getSignalInputs() {
        return signalInputs;
    }

    public void addSignalInput(SignalInput signalInput) {
        signalInputs.add(signalInput);
    }
}
