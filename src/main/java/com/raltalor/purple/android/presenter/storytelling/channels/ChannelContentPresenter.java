/*
 * Presents channel articles by fixing the parent presenter's mode to ARTICLES, giving it a fixed
 * title, and adding one channel version entry to the parent's info map.
 */
package com.raltalor.purple.android.presenter.storytelling.channels;

import android.app.Application;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.presenter.storytelling.PresenterMode;
import com.raltalor.purple.android.presenter.storytelling.StorytellingContentPresenter;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link StorytellingContentPresenter} for presenting channel articles.
 */
public class ChannelContentPresenter extends StorytellingContentPresenter {

    private static final Logger logger = LoggerFactory.getLogger(ChannelContentPresenter.class);

    @Override
    protected PresenterMode getMode() {
        return PresenterMode.ARTICLES;
    }

    public ChannelContentPresenter(Application application) {
        super(application);
    }

    @Override
    public Map<String, String> getInfo() {
        // Copies the parent's entries into a new map, so the put below never changes the map the
        // parent returned; a parent entry with the same key would be replaced.
        Map<String, String> info = new HashMap<>(super.getInfo());
        // With version resource "2.1" and SCM resource "abc", the stored value is "2.1 (abc)".
        info.put("Presenter (Channels)", String.format("%s (%s)", application.getString(R.string.channel_presenter_version), application.getString(R.string.channel_presenter_scm_version)));
        return info;
    }

    @Override
    public String getTitle() {
        return "ChannelContentPresenter";
    }
}
