package com.raltalor.purple.android.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.model.Notice;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as activity lifecycle callbacks. It tracks the currently started activity. Subclasses
 * override only the callbacks they need.
 */
public abstract class BasePresenter implements Application.ActivityLifecycleCallbacks {

    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(BasePresenter.class);

    protected final Application application;
    /**
     * Holds the last started activity. It is null before any start and after that activity stops,
     * so readers must check for null.
     */
    protected Activity activity;

    protected BasePresenter(Application application) {
        this.application = application;
    }

    /**
     * No-op by default. Subclasses override it to set up.
     */
    public void initialize(Application app) {
    }

    public void start() {
    }

    /**
     * Returns the Presenter's Name.
     */
    public abstract String getTitle();

    /**
     * Returns the Presenter's additional Info Elements.
     */
    public abstract Map<String, String> getInfo();

    /**
     * Returns the Presenter's used licenses.
     */
    public abstract Collection<Notice> getLicenses();

    public abstract Class<? extends Fragment> getToolbar();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Compared by identity so that when one activity stops after another has already started,
        // the newer one stays set.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * Read licenses from the given resources & raw resource id and return the result.
     *
     * @param resources  The app resources.
     * @param noticeFile The notice file to load.
     * @return List of licenses or empty if an error happened.
     */
    public static List<Notice> loadLicenses(Resources resources, int noticeFile) {
        /* load open source licenses */
        try (InputStream inputStream = resources.openRawResource(noticeFile)) {
            return NoticesXmlParser.parse(inputStream).getNotices();
        } catch (Exception e) {
            // The exception fills the placeholder and is also passed last, so the stack trace is
            // logged too.
            logger.error("Error loading notices: {}", e, e);
        }
        // Any failure, such as a missing resource or a parse error, yields an empty list rather
        // than an exception.
        return Collections.emptyList();
    }

}
