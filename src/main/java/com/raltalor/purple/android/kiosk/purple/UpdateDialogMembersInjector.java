/*
 * Holds providers for the seven services IssueUpdateDialogFragment uses and offers one static
 * setter per service field. Each setter writes the given value straight into the fragment's
 * package-visible field and does not touch the stored providers. The fields are package-private,
 * so this class must stay in the fragment's package. Renaming or retyping a field means updating
 * its setter.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskService;

import javax.inject.Provider;

public final class UpdateDialogMembersInjector {

    /**
     * These seven providers are stored by the constructor but never read within this class.
     */
    private final Provider<IssueContentManager> issueManagerProvider;
    private final Provider<KioskService> purchaseManagerProvider;
    private final Provider<KioskFragmentFactory> fragmentFactoryProvider;
    private final Provider<KioskSyncManager> issueRepositoryProvider;
    private final Provider<KioskLifecycleManager> kioskContextProvider;
    private final Provider<ConnectivityService> networkStatusProvider;
    private final Provider<KioskConfiguration> preferencesProvider;

    /**
     * Each parameter has a distinct type, so passing providers in the wrong order does not
     * compile.
     */
    public UpdateDialogMembersInjector(Provider<IssueContentManager> issueManagerProvider,
                                       Provider<KioskService> purchaseManagerProvider,
                                       Provider<KioskFragmentFactory> fragmentFactoryProvider,
                                       Provider<KioskSyncManager> issueRepositoryProvider,
                                       Provider<KioskLifecycleManager> kioskContextProvider,
                                       Provider<ConnectivityService> networkStatusProvider,
                                       Provider<KioskConfiguration> preferencesProvider) {
        this.issueManagerProvider = issueManagerProvider;
        this.purchaseManagerProvider = purchaseManagerProvider;
        this.fragmentFactoryProvider = fragmentFactoryProvider;
        this.issueRepositoryProvider = issueRepositoryProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.networkStatusProvider = networkStatusProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Every setter assigns without a null check, so a null argument is stored as given.
     */
    public static void injectIssueManager (IssueUpdateDialogFragment instance, IssueContentManager issueManager) {
        instance.issueManager = issueManager;
    }

    public static void injectPurchaseManager (IssueUpdateDialogFragment instance, KioskService purchaseManager) {
        instance.purchaseManager = purchaseManager;
    }

    public static void injectFragmentFactory (IssueUpdateDialogFragment instance, KioskFragmentFactory fragmentFactory) {
        instance.fragmentFactory = fragmentFactory;
    }

    public static void injectIssueRepository (IssueUpdateDialogFragment instance, KioskSyncManager issueRepository) {
        instance.issueRepository = issueRepository;
    }

    /**
     * Typed as KioskLifecycleManager, the interface the fragment uses to open fragments and
     * content and to reach the navigator.
     */
    public static void injectKioskContext (IssueUpdateDialogFragment instance, KioskLifecycleManager kioskContext) {
        instance.kioskContext = kioskContext;
    }

    public static void injectNetworkStatus (IssueUpdateDialogFragment instance, ConnectivityService networkStatus) {
        instance.networkStatus = networkStatus;
    }

    /**
     * The configuration set here drives both the update flag and the purchase-options check in the
     * fragment.
     */
    public static void injectPreferences (IssueUpdateDialogFragment instance, KioskConfiguration preferences) {
        instance.preferences = preferences;
    }
}
