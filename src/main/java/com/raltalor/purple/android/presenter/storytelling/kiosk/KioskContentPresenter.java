/*
 * Kiosk variant of the storytelling content presenter: it runs in the ISSUES presenter mode and
 * reports its own simple class name as its title.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk;

import android.app.Application;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.presenter.storytelling.PresenterMode;
import com.raltalor.purple.android.presenter.storytelling.StorytellingContentPresenter;

import java.util.HashMap;
import java.util.Map;

public class KioskContentPresenter extends StorytellingContentPresenter {

    public KioskContentPresenter(Application application) {
        super(application);
    }

    @Override
    protected PresenterMode getMode() {
        return PresenterMode.ISSUES;
    }

    @Override
    public String getTitle() {
        return KioskContentPresenter.class.getSimpleName();
    }

    @Override
    public Map<String, String> getInfo() {
        // The parent's map is copied into a new HashMap so the kiosk entry can be added without
        // changing it; the value reads "version (scm version)".
        Map<String, String> info = new HashMap<>(super.getInfo());
        info.put("Presenter (Kiosk)", String.format("%s (%s)",
                application.getString(R.string.kiosk_presenter_version),
                application.getString(R.string.kiosk_presenter_scm_version)));
        return info;
    }

}
