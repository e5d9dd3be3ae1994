/*
 * Sets dependencies on a KioskIssueContentLoaderFragment by assigning its fields directly, one
 * static method per field. The constructor only stores six providers; the static methods do not
 * read them, so callers pass ready instances. The fragment lives in this package, so its fields
 * must be at least package-visible for these assignments to compile.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk;

import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;

import javax.inject.Provider;

public final class KioskFragmentInjector {
    /**
     * Providers are kept in the order the constructor receives them, one per dependency type.
     */
    private final Provider<StorytellingFragmentFactory> storytellingFragmentFactoryProvider;
    private final Provider<KioskLifecycleManager> kioskLifecycleManagerProvider;
    private final Provider<KioskManager> kioskManagerProvider;
    private final Provider<TrackerRegistry> trackerRegistryProvider;
    private final Provider<GenericViewModelFactory<KioskEngine>> viewModelFactoryProvider;
    private final Provider<IssueCleanupManager> issueCleanupManagerProvider;

    public KioskFragmentInjector(Provider<StorytellingFragmentFactory> storytellingFragmentFactoryProvider, Provider<KioskLifecycleManager> kioskLifecycleManagerProvider, Provider<KioskManager> kioskManagerProvider, Provider<TrackerRegistry> trackerRegistryProvider, Provider<GenericViewModelFactory<KioskEngine>> viewModelFactoryProvider, Provider<IssueCleanupManager> issueCleanupManagerProvider) {
        this.storytellingFragmentFactoryProvider = storytellingFragmentFactoryProvider;
        this.kioskLifecycleManagerProvider = kioskLifecycleManagerProvider;
        this.kioskManagerProvider = kioskManagerProvider;
        this.trackerRegistryProvider = trackerRegistryProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.issueCleanupManagerProvider = issueCleanupManagerProvider;
    }

    /**
     * The lifecycle manager is stored in the fragment's kioskContext field.
     */
    public static void injectEngine(KioskIssueContentLoaderFragment kioskIssueContentLoaderFragment, KioskLifecycleManager instance) {
        kioskIssueContentLoaderFragment.kioskContext = instance;
    }

    /**
     * Stores the kiosk manager in the fragment's kioskManager field.
     */
    public static void injectKioskManager(KioskIssueContentLoaderFragment kioskIssueContentLoaderFragment, KioskManager instance) {
        kioskIssueContentLoaderFragment.kioskManager = instance;
    }

    /**
     * The tracker registry is stored in the fragment's trackingService field.
     */
    public static void injectPresenter(KioskIssueContentLoaderFragment kioskIssueContentLoaderFragment, TrackerRegistry instance) {
        kioskIssueContentLoaderFragment.trackingService = instance;
    }

    /**
     * The view-model factory for KioskEngine is stored in viewModelFactory.
     */
    public static void injectContentSource(KioskIssueContentLoaderFragment kioskIssueContentLoaderFragment, GenericViewModelFactory<KioskEngine> instance) {
        kioskIssueContentLoaderFragment.viewModelFactory = instance;
    }

    /**
     * The cleanup manager is stored in issueCleanupManager.
     */
    public static void injectKioskState(KioskIssueContentLoaderFragment kioskIssueContentLoaderFragment, IssueCleanupManager instance) {
        kioskIssueContentLoaderFragment.issueCleanupManager = instance;
    }
}
