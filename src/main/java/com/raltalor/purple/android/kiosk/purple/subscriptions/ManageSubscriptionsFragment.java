/*
 * Shows the kiosk subscriptions screen. It inflates its layout, embeds a PaymentOptionsFragment as
 * a child in the payment options container, and supplies an action bar titled with the
 * subscriptions string. kioskManager must be set before onStart, because onStart and onResume call
 * it without a null check. On start it highlights the subscriptions menu entry, and on every
 * resume it sends a SubscriptionsScreenEvent. Either step is skipped when the manager has no menu
 * or no navigator.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.PaymentOptionsFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.tracking.event.screen.SubscriptionsScreenEvent;

public class ManageSubscriptionsFragment extends PurpleKioskBaseFragment {
    /**
     * Package-visible so ManageSubscriptionsFragmentMembersInjector.injectKioskManager can assign
     * it.
     */
    KioskLifecycleManager kioskManager;

    public static ManageSubscriptionsFragment newInstance() {
        ManageSubscriptionsFragment fragment = new ManageSubscriptionsFragment();
        // An empty Bundle is set so the fragment has an arguments bundle even though it passes
        // nothing.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void performInjection(PurpleKioskContextActivityComponent kioskComponent) {
        kioskComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the host that this fragment contributes to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_manage_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container_payment_options);
        // The child is added only on a first creation with an empty container. After a restore the
        // child fragment manager brings the child back itself, and the lookup stops a second copy
        // from being stacked into the same container.
        if (savedInstanceState == null && fragment == null) {
            FragmentTransactions.addFragment(fragmentManager, R.id.container_payment_options, PaymentOptionsFragment.newInstance(), false);
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return new ActionBarConfig(true, false, false, getString(R.string.subscriptions), false, false, true, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        NavigationRepository menu = this.kioskManager.getMenu();
        // getMenu may return null, and then no item is selected.
        if (menu != null) {
            menu.selectItem("purple://kiosk/subscriptions/open");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KioskNavigator kioskProvider = this.kioskManager.getKioskProvider();
        if (kioskProvider != null) {
            // This runs on every resume, so coming back to the screen records a new screen event.
            kioskProvider.trackEvent(new SubscriptionsScreenEvent());
        }
    }
}
