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
import com.raltalor.purple.android.kiosk.purple.KioskComponent;
import com.raltalor.purple.android.kiosk.purple.PaymentOptionsFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.navigation.model.targets.NavigationTarget;

public class HtmlManageSubscriptionsFragment extends PurpleKioskBaseFragment {
    KioskLifecycleManager kioskManager;

    public static HtmlManageSubscriptionsFragment newInstance() {
        HtmlManageSubscriptionsFragment fragment = new HtmlManageSubscriptionsFragment();
        fragment.g(new Bundle());
        return fragment;
    }

    @Override
    protected void performInjection(KioskComponent kioskComponent) {
        kioskComponent.inject(this);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        e(true);
    }

    @Override
    protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_manage_subscriptions, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        FragmentManager fragmentManager = A();
        Fragment fragment = fragmentManager.c(R.id.container_payment_options);
        if (savedInstanceState == null && fragment == null) {
            FragmentTransactions.addFragment(fragmentManager, R.id.container_payment_options, PaymentOptionsFragment.newInstance(), false);
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return new ActionBarConfig(true, false, false, a(R.string.subscriptions), false, false, true, false);
    }

    @Override
    public void j() {
        super.j();
        NavigationRepository menu = this.kioskManager.getMenu();
        if (menu != null) {
            menu.selectItem("purple://kiosk/subscriptions/open");
        }
    }

    @Override
    public void P() {
        super.P();
        KioskNavigator kioskProvider = this.kioskManager.getKioskProvider();
        if (kioskProvider != null) {
            kioskProvider.navigate(new NavigationTarget());
        }
    }
}
