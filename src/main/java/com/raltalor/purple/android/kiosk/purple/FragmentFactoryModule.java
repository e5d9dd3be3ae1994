package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.channels.ViewState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

/**
 * Provides the kiosk's fragment factory: the issue grid as home and per publication, the manage-subscriptions screen
 * (the HTML one when the configuration has a custom page),
 * the login screen (the HTML one when the configuration has a custom login page). The channel feed
 * (its URL calls it the promo fragment) and its channels; the publication-with-option screen is the issue's purchase screen
 * (the uri is the issue's content id).
 */
public class FragmentFactoryModule {

    /**
     * The configuration is read each time a fragment is created, not once here. The login and
     * manage-subscriptions screens are the HTML ones only while their custom-UI flags are set.
     */
    public KioskFragmentFactory provideKioskFragmentFactory(final KioskConfiguration configuration) {
        return new KioskFragmentFactory() {
            @Override
            public Fragment createHomeFragment() {
                // Home and the per-publication screen are the same issue grid. This one is
                // unfiltered.
                return PublicationIssuesFragment.newInstance();
            }

            @Override
            public Fragment createLoginFragment(final LoginMode mode) {
                if (configuration.isKioskEntitlementCustomUiEnabled()) {
                    return com.raltalor.purple.android.kiosk.purple.entitlement.HtmlEntitlementLoginFragment.newInstance(mode);
                }
                return com.raltalor.purple.android.kiosk.purple.entitlement.LoginFragment.newInstance(mode);
            }

            @Override
            public Fragment createManageSubscriptionsFragment() {
                if (configuration.isKioskSubscriptionCustomUiEnabled()) {
                    return com.raltalor.purple.android.kiosk.purple.subscriptions.HtmlManageSubscriptionsFragment.newInstance();
                }
                return com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragment.newInstance();
            }

            @Override
            public Fragment createPromoFragment() {
                return com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedFragment.newInstance(null);
            }

            @Override
            public Fragment createIssueFragment(final Publication publication, final ViewState viewState, final boolean isKioskMode) {
                return com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragment.newInstance(publication, viewState, isKioskMode);
            }

            @Override
            public Fragment createPublicationFragment(final String uri) {
                // The same grid as home, but narrowed to the publication given by uri.
                return PublicationIssuesFragment.newInstanceForPublication(uri);
            }

            @Override
            public Fragment createPublicationFragmentWithOption(final String uri, final boolean isKioskMode) {
                // The uri is an issue's content id. The purchase screen is given the issue id
                // taken from it, and always false as its second argument.
                return com.raltalor.purple.android.kiosk.purple.purchases.PurchaseIssueFragment.newInstance(
                        com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil.getIssueIdFromContentId(uri), false);
            }
        };
    }
}
