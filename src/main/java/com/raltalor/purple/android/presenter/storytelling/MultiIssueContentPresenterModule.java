/*
 * Supplies the presenter's fragments with the app's services, almost all taken straight from
 * getters of the facade given to the constructor, so every fragment built with one module shares
 * that facade's instances. Two methods read content ids from the intent of the activity passed in,
 * and the cleanup manager comes from the lifecycle manager passed in, not from the facade.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.presenter.PresenterFacade;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import java.util.List;

/**
 * Provides the app's services to the presenter's fragments, from the activity's {@link PresenterFacade}.
 */
public class MultiIssueContentPresenterModule {

    /**
     * Set once and never replaced; the module keeps no other state, so each provide call asks the
     * facade again.
     */
    private final PresenterFacade presenterFacade;

    public MultiIssueContentPresenterModule(PresenterFacade presenterFacade) {
        this.presenterFacade = presenterFacade;
    }

    public NavigationRepository provideMenu() {
        return presenterFacade.getMenu();
    }

    public ActionUrlManager provideActionUrlManager() {
        return presenterFacade.getUrlManager();
    }

    public IssueContentManager provideIssueContentManager() {
        return presenterFacade.getIssueContentManager();
    }

    public KioskManager provideKioskManager() {
        return presenterFacade.getKioskManager();
    }

    public KioskLifecycleManager provideKioskService() {
        return presenterFacade.getKioskLifecycleManager();
    }

    public TrackerRegistry provideTrackerRegistry() {
        return presenterFacade.getTrackerRegistry();
    }

    public ByteStorage provideByteStorage() {
        return presenterFacade.getActionUrlManager();
    }

    public PluginLocator providePluginLocator() {
        return presenterFacade.getPluginLocator();
    }

    public KioskService provideKioskLoader() {
        return presenterFacade.getKioskService();
    }

    public PresenterFacade providePresenterFacade() {
        return presenterFacade;
    }

    public IssueStore provideIssueStore() {
        return presenterFacade.getIssueStore();
    }

    public AppConfig2 provideAppConfig() {
        return presenterFacade.getAppConfig();
    }

    public MetadataManager provideMetadataManager() {
        return presenterFacade.getMetadataManager();
    }

    /**
     * The content ids the activity was opened with.
     */
    public List<String> provideStringList(Activity activity) {
        // Reads the intent each time it is called; gives null when the intent carries no list
        // under EXTRA_CONTENT_IDS.
        return activity.getIntent().getStringArrayListExtra(PurplePresenterActivity.EXTRA_CONTENT_IDS);
    }

    /**
     * The content id to show first.
     */
    public String provideString(Activity activity) {
        // Gives null when the intent has no EXTRA_CONTENT_ID extra.
        return activity.getIntent().getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID);
    }

    public IssueCleanupManager provideIssueCleanupManager(KioskLifecycleManager kioskLifecycleManager) {
        // Its result depends only on the lifecycle manager given as the parameter.
        return kioskLifecycleManager.getKioskState();
    }
}
