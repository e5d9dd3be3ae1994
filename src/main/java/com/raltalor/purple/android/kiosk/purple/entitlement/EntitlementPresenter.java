package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;

/**
 * Extension of {@link EntitlementPresenter2} which handles updates of the UI.
 */
public class EntitlementPresenter extends EntitlementPresenter2<EntitlementView> {

    /**
     * Creates the presenter.
     *
     * @param settings              {@link KioskConfiguration}
     * @param entitlementManager    {@link EntitlementManager}
     * @param kioskService          {@link KioskService}
     * @param kioskManager          {@link KioskManager}
     * @param connectivityService   {@link ConnectivityService}
     * @param issueContentManager   {@link IssueContentManager}
     * @param kioskLifecycleManager {@link KioskLifecycleManager}
     * @param kioskFragmentFactory  {@link KioskFragmentFactory}
     * @param kioskNavigator        {@link KioskNavigator}
     */
    public EntitlementPresenter(KioskConfiguration settings, EntitlementManager entitlementManager,
        KioskService kioskService, KioskManager kioskManager, ConnectivityService connectivityService,
        IssueContentManager issueContentManager, KioskLifecycleManager kioskLifecycleManager,
        KioskFragmentFactory kioskFragmentFactory, KioskNavigator kioskNavigator) {
        super(settings, entitlementManager, kioskService, kioskManager, connectivityService, issueContentManager,
            kioskLifecycleManager, kioskFragmentFactory, kioskNavigator);
    }

    /**
     * Runs the base update first, then overrides it.
     */
    @Override
    protected void updateUiForLoginState(EntitlementManager.LoginState state) {
        super.updateUiForLoginState(state);
        // When release app settings are enabled, the view is always shown logged out and
        // non-interactive, whatever the login state. A null view means no view is attached and the
        // override is skipped.
        if (view != null && settings.isAppSettingsReleaseEnabled()) {
            view.setLoggedIn(false);
            view.setInteractive(false);
        }
    }

}
