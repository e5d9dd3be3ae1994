/*
 * Dagger factory that builds a PurpleIssueCleanupManager from six providers. It holds only the
 * providers and resolves them when get is called, so creating the factory does not create any
 * dependency.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurpleIssueCleanupManagerFactory implements Factory<PurpleIssueCleanupManager> {
    private final Provider<Application> application;
    private final Provider<IssueContentManager> issueContentManager;
    private final Provider<IssueStore> issueStore;
    private final Provider<KioskConfiguration> kioskConfiguration;
    private final Provider<KioskManager> kioskManager;
    private final Provider<SettingsManager> settingsManager;

    /**
     * Each call asks every provider again and constructs a new manager; the factory itself keeps
     * no instance.
     */
    @Override
    public PurpleIssueCleanupManager get() {
        // Arguments follow the manager constructor's order (application, content manager,
        // configuration, settings, store, kiosk), which differs from the alphabetical field order,
        // so a reordered constructor must be matched here.
        return new PurpleIssueCleanupManager(this.application.get(), this.issueContentManager.get(), this.kioskConfiguration.get(), this.settingsManager.get(), this.issueStore.get(), this.kioskManager.get());
    }

    public PurpleIssueCleanupManagerFactory(Provider<Application> application, Provider<IssueContentManager> issueContentManager, Provider<KioskConfiguration> kioskConfiguration, Provider<SettingsManager> settingsManager, Provider<IssueStore> issueStore, Provider<KioskManager> kioskManager) {
        this.application = application;
        this.issueContentManager = issueContentManager;
        this.kioskConfiguration = kioskConfiguration;
        this.settingsManager = settingsManager;
        this.issueStore = issueStore;
        this.kioskManager = kioskManager;
    }

    /**
     * Static entry point that only forwards to the constructor, keeping the same parameter order
     * as get passes on to the manager.
     */
    public static PurpleIssueCleanupManagerFactory create(Provider<Application> application, Provider<IssueContentManager> issueContentManager, Provider<KioskConfiguration> kioskConfiguration, Provider<SettingsManager> settingsManager, Provider<IssueStore> issueStore, Provider<KioskManager> kioskManager) {
        return new PurpleIssueCleanupManagerFactory(application, issueContentManager, kioskConfiguration, settingsManager, issueStore, kioskManager);
    }
}
