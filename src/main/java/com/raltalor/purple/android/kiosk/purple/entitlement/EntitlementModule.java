/*
 * Builds the login presenter for a login fragment. The module holds the fragment given at
 * construction, and createEntitlement reads the fragment's argument bundle to pick a login mode
 * before passing it, with the supplied kiosk services, to a new LoginPresenter.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.os.Bundle;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;

public class EntitlementModule {

    /**
     * The fragment whose arguments decide the login mode; it is fixed for the module's lifetime.
     */
    private final LoginFragment component;

    public EntitlementModule(LoginFragment activity) {
        component = activity;
    }

    public LoginPresenter createEntitlement(KioskConfiguration kioskConfiguration, EntitlementManager entitlementManager, KioskService kioskService, KioskSyncManager kioskSyncManager,
                                            ConnectivityService connectivityService, IssueContentManager issueContentManager,
                                            KioskLifecycleManager kioskLifecycleManager, KioskFragmentFactory kioskFragmentFactory,
                                            KioskNavigator kioskNavigator) {
        Bundle arguments = component.getArguments();
        // The "loginMode" int is used as an index into the enum's declared constants, so a missing
        // key gives 0, the first constant. A value outside the constant range throws
        // ArrayIndexOutOfBoundsException. The fragment must have arguments set before this runs.
        LoginMode loginMode = LoginMode.values()[arguments.getInt("loginMode", 0)];
        // Each call constructs a new presenter, so the caller decides how many presenters exist.
        return new LoginPresenter(loginMode, kioskConfiguration, entitlementManager, kioskService, kioskSyncManager, connectivityService,
                issueContentManager, kioskLifecycleManager, kioskFragmentFactory, kioskNavigator);
    }
}
