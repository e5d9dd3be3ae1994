/*
 * Dagger component interface for one activity's kiosk graph. Its inject methods fill the fields of
 * the listed fragments, dialogs, views and the preview activity. Two accessors hand out the
 * configuration and the navigator directly, and the builder methods open child graphs for the
 * preview, search, entitlement login, promo and channel screens.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;

import com.raltalor.purple.android.kiosk.KioskNavigator;

/**
 * The kiosk graph of one activity: injects the kiosk's fragments, dialogs and views (also called KioskComponent).
 */
public interface PurpleKioskContextActivityComponent {

    /**
     * Call the inject overload that matches the object's exact type.
     */
    void inject(PurpleKioskFragment purpleKioskFragment);

    void inject(PublicationIssuesFragment publicationIssuesFragment);

    void inject(KioskIssueInfoView view);

    void inject(KioskLoadFailedDialogFragment fragment);

    void inject(KioskNotFoundDialogFragment fragment);

    void inject(DeleteIssueDialogFragment fragment);

    void inject(IssueUpdateDialogFragment fragment);

    void inject(IssueCleanupInfoDialogFragment fragment);

    void inject(ExternalStorageFoundDialogFragment fragment);

    void inject(DefaultStorageMissingDialogFragment fragment);

    void inject(com.raltalor.purple.android.kiosk.purple.purchases.PurchaseIssueFragment fragment);

    void inject(PaymentOptionsFragment fragment);

    void inject(com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragment fragment);

    void inject(com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragment fragment);

    void inject(com.raltalor.purple.android.kiosk.purple.subscriptioncodes.SubscriptionCodesFragment fragment);

    void inject(com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragment fragment);

    void inject(com.raltalor.purple.android.kiosk.purple.subscriptions.HtmlManageSubscriptionsFragment fragment);

    /**
     * Accessors for callers that need a single dependency without field injection.
     */
    KioskConfiguration configuration();

    KioskNavigator kioskNavigator();

    /**
     * The preview activity is injected here as well, alongside the fragments.
     */
    void inject(com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity activity);

    KioskIssuePreviewFragmentComponent.Builder issuePreviewComponentBuilder();

    KioskSearchFragmentComponent.Builder searchComponentBuilder();

    KioskEntitlementLoginComponent.KioskEntitlementLoginComponentBuilder entitlementComponentBuilder();

    KioskHtmlEntitlementLoginFragmentComponent.Builder htmlEntitlementLoginComponentBuilder();
    PurpleKioskPromoFragmentComponent.Builder promoComponentBuilder();

    void inject(com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedFragment fragment);

    ChannelFragmentComponent.Builder kioskChannelFragmentComponentBuilder();

    /**
     * Set the activity and the PurpleKioskModule, then call build to get the component.
     */
    interface Builder {

        Builder activity(Activity activity);

        Builder module(PurpleKioskModule module);

        PurpleKioskContextActivityComponent build();
    }
}
