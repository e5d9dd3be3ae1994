/*
 * Hosts up to three child fragments in their own containers: entitlement, subscriptions and
 * subscription codes. The optional issue id travels through the fragment arguments into the
 * subscription fragments. mPaymentState decides whether the entitlement part is added and shown.
 * Children report back through onFragmentResult, which shows or hides the container holding each
 * child.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptioncodes.SubscriptionCodesFragment;

/**
 * Hosts the entitlement, subscription and subscription code fragments.
 */
public class PaymentOptionsFragment extends PurpleKioskBaseFragment implements FragmentResultListener {

    /**
     * Injected kiosk configuration. It must be set before onActivityCreated, which reads its
     * entitlement flags.
     */
    KioskConfiguration mPaymentState;

    KioskManager kioskManager;

    /**
     * Captured in onViewCreated, which runs before onActivityCreated, where it is made visible.
     */
    private ViewGroup mEntitlementContainer;

    public static PaymentOptionsFragment newInstance() {
        return newInstanceForIssue(null);
    }

    public static PaymentOptionsFragment newInstanceForIssue(final String issueId) {
        final PaymentOptionsFragment result = new PaymentOptionsFragment();
        final Bundle bundle = new Bundle();
        // The arguments Bundle is always set, even without an issue id, so getArguments() is
        // non-null later. A missing id reads back as null.
        if (issueId != null) {
            bundle.putString("ARG_ISSUE_ID", issueId);
        }
        result.setArguments(bundle);
        return result;
    }

    @Override
    protected void performInjection(PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_payment_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEntitlementContainer = view.findViewById(R.id.container_entitlement_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment fragmentEntitlement = fragmentManager.findFragmentById(R.id.container_entitlement_fragment);
        final Fragment fragmentSubscriptions = fragmentManager.findFragmentById(R.id.container_subscriptions_fragment);
        final Fragment fragmentSubscriptionCodes = fragmentManager.findFragmentById(R.id.container_subscription_codes_fragment);
        final boolean isAddFragmentEntitlements = mPaymentState.isKioskEntitlementEnabled() && !mPaymentState.isKioskSubscriptionsEntitlementHidden();
        // Children that survive a configuration change are restored by the child fragment manager.
        // This check therefore adds children only on a first creation or when any expected one is
        // missing. In that case the full set is added. The entitlement child counts as expected
        // only when entitlements are enabled and not hidden.
        boolean isAddFragments = fragmentSubscriptionCodes == null
                || fragmentSubscriptions == null
                || (fragmentEntitlement == null && isAddFragmentEntitlements);
        if (isAddFragments) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isAddFragmentEntitlements) {
                transaction.add(R.id.container_entitlement_fragment, EntitlementFragment.newInstance());
            }
            // Null when the fragment was created without an issue. The null is passed on to both
            // subscription fragments.
            final String issueId = getArguments().getString("ARG_ISSUE_ID");
            transaction.add(R.id.container_subscriptions_fragment, SubscriptionsFragment.newInstance(issueId));
            transaction.add(R.id.container_subscription_codes_fragment, SubscriptionCodesFragment.newInstance(issueId));
            transaction.commit();
        }
        // The entitlement container is made visible here only when entitlements are enabled and
        // not hidden. Otherwise this method leaves it as the layout defines it.
        if (isAddFragmentEntitlements) {
            mEntitlementContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    @Override
    public void onFragmentResult(Fragment fragment, boolean isFragmentEnabled) {
        // A child without a view yet is ignored. Otherwise the child's parent view, its container,
        // is shown or removed from layout according to the reported flag.
        final View view = fragment.getView();
        if (view != null) {
            ((View) view.getParent()).setVisibility(isFragmentEnabled ? View.VISIBLE : View.GONE);
        }
    }
}
