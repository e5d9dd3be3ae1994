/*
 * Base for storytelling presenters. start() builds a Dagger PresenterComponent from the
 * application and the subclass's PresenterMode, then injects this presenter from it. getInfo
 * reports the engine version strings, getLicenses merges three notice files once, and
 * presenterComponent hands the built component to callers, returning null until start has run.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.content.res.Resources;

import com.google.common.collect.Lists;
import com.raltalor.purple.android.app.purple.R;
import androidx.fragment.app.Fragment;

import com.google.common.collect.Iterables;
import com.raltalor.purple.android.presenter.BasePresenter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import de.psdev.licensesdialog.model.Notice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StorytellingContentPresenter extends BasePresenter implements HasPresenterComponent {

    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(StorytellingContentPresenter.class);

    protected PresenterComponent contentEngine;

    private Collection<Notice> licenses;

    protected StorytellingContentPresenter(Application application) {
        super(application);
    }

    @Override
    public void start() {
        startEngine();
    }

    protected void startEngine() {
        contentEngine = DaggerPresenterComponent.builder()
                .application(application)
                .presenterMode(getMode())
                .build();
        // Injection uses the component just assigned, so it must follow the build step.
        contentEngine.inject(this);
    }

    @Override
    public Map<String, String> getInfo() {
        Map<String, String> info = new HashMap<>(2);
        // The entry joins the two string resources: for example, "2.0" and "abc" give "2.0 (abc)".
        info.put("Engine (Storytelling)", String.format("%s (%s)", application.getString(R.string.storytelling_version), application.getString(R.string.storytelling_scm_version)));
        return info;
    }

    @Override
    public Collection<Notice> getLicenses() {
        // The result is cached after the first call, and because loadLicenses returns an empty
        // list on a read error, a failed file stays empty and is not retried.
        if (licenses == null) {
            Resources resources = application.getResources();
            // The order is presenter base, then storytelling engine, then app notices, and notices
            // that appear in more than one file are kept as duplicates.
            licenses = Lists.newArrayList(Iterables.concat(loadLicenses(resources, R.raw.licenses_presenter_base), loadLicenses(resources, R.raw.licenses_storytelling_engine), loadLicenses(resources, R.raw.licenses_app_purple)));
        }
        // Callers get a read-only view of the cached list.
        return Collections.unmodifiableCollection(licenses);
    }

    @Override
    public Class<? extends Fragment> getToolbar() {
        return MultiIssueContentPresenterFragment.class;
    }

    @Override
    public PresenterComponent presenterComponent() {
        return contentEngine;
    }

    /**
     * The subclass decides the mode passed to the component builder.
     */
    protected abstract PresenterMode getMode();

}
