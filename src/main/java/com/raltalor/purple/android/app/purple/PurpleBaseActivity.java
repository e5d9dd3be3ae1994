package com.raltalor.purple.android.app.purple;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

/**
 * Base of the app's activities: injected from the application's component before {@code onCreate}, and the
 * provider of the activity component to the fragments and dialogs they host.
 */
public abstract class PurpleBaseActivity extends AppCompatActivity implements ComponentProvider, HasPurpleActivityComponent,
        NavigationRepository.NavigationFilter {

    protected AppStatusManager statusChecker;
    protected ActionUrlManager actionUrlManager;
    protected AppConfigProvider config;
    protected TrackingManager tracker;
    protected ResourceManager resourceManager;
    protected KioskLifecycleManager kioskManager;
    protected Toolbar toolbar;

    private PurpleActivityComponent component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The component is taken, and the activity injected, before super.onCreate. Fragments
        // restored during super.onCreate call getPurpleActivityComponent in their onAttach, and
        // subclasses can use injected members as soon as their own onCreate continues. The
        // application must implement NavigatorProvider, or this cast throws.
        component = ((NavigatorProvider) getApplication()).getNavigator().activityComponent();
        setPresenter(component);
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the content and takes its {@code toolbar}, if it has one, as the action bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this overload looks for a toolbar. findViewById gives null when the layout has no
        // R.id.toolbar, and the action bar is then left as it is.
        Toolbar contentToolbar = findViewById(R.id.toolbar);
        if (contentToolbar != null) {
            setupToolbar(contentToolbar);
        }
    }

    /**
     * Injects the activity's own members.
     */
    protected abstract void setPresenter(PurpleActivityComponent component);

    @Override
    public PurpleActivityComponent getComponent() {
        // This is the same component as getPurpleActivityComponent. Both are null before onCreate.
        return component;
    }

    @Override
    public PurpleActivityComponent getPurpleActivityComponent() {
        return component;
    }

    /**
     * @return whether the rest of {@code onCreate} is to be skipped because the activity is finishing already
     */
    protected boolean resolveSkipLifecycle() {
        return isFinishing();
    }

    /**
     * @return whether the activity is created for the first time (not restored from a saved state)
     */
    protected boolean isFirstCreation(Bundle savedInstanceState) {
        return savedInstanceState == null;
    }

    protected void setupToolbar(Toolbar toolbar) {
        // Kept so that subclasses can reach the toolbar that serves as the action bar.
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    protected void setTitleById(int titleId) {
        setTitle(titleId);
    }

    /**
     * @return whether the given menu entry is hidden while this activity is shown; activities hide their own entries
     */
    @Override
    public boolean isHidden(AppMenuEntry item) {
        // By default no entry is hidden.
        return false;
    }

    /**
     * Shows the title of the current page.
     */
    public void showPage(String title) {
        setTitle(title);
    }
}
