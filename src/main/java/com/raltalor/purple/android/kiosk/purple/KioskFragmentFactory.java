/*
 * Declares the abstract factory that kiosk screens use to get their fragments (home, login, promo,
 * issue, publication, subscription management), so callers depend on this type and not on concrete
 * fragment classes.
 */
package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.channels.ViewState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

public abstract class KioskFragmentFactory {

    public abstract Fragment createHomeFragment();

    public abstract Fragment createLoginFragment(LoginMode mode);

    public abstract Fragment createPromoFragment();

    public abstract Fragment createIssueFragment(Publication publication, ViewState viewState, boolean isKioskMode);

    public abstract Fragment createPublicationFragment(String uri);

    /**
     * PublicationIssuesFragment calls this with false to open a publication after a
     * purchase-screen result.
     */
    public abstract Fragment createPublicationFragmentWithOption(String uri, boolean isKioskMode);

    public abstract Fragment createManageSubscriptionsFragment();

}
