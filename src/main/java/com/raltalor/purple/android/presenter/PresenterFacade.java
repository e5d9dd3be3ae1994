/*
 * Single access point through which presenter code reaches app services such as tracking, storage,
 * navigation menu, plugins, metadata, issues, kiosk components, app config and the active
 * BasePresenter. Apart from refresh and addTracker, every member is a getter, and implementations
 * decide how each object is provided.
 */
package com.raltalor.purple.android.presenter;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.plugin.PluginLocator;

public interface PresenterFacade {

    TrackerRegistry getTrackerRegistry();

    /**
     * Despite its name, this returns a ByteStorage, while getUrlManager returns the
     * ActionUrlManager.
     */
    ByteStorage getActionUrlManager();

    ActionUrlManager getUrlManager();

    NavigationRepository getMenu();

    PluginLocator getPluginLocator();

    MetadataManager getMetadataManager();

    IssueStore getIssueStore();

    void refresh();

    /**
     * Takes a Bookmark rather than a tracking event.
     */
    void addTracker(Bookmark bookmark);

    KioskService getKioskService();

    KioskManager getKioskManager();

    IssueContentManager getIssueContentManager();

    KioskLifecycleManager getKioskLifecycleManager();

    AppConfig2 getAppConfig();

    BasePresenter getPresenter();
}
