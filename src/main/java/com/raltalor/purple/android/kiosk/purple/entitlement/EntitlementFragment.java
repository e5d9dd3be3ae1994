/*
 * Hosts the kiosk entitlement screen as a fragment: it inflates fragment_kiosk_entitlement and
 * gives its base class an EntitlementPresenter taken from an injected provider. presenterProvider
 * has no initial value and is filled through component.inject, so performInjection must run before
 * providePresenter or getEntitlementPresenter, which would otherwise call get on a null provider.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.presenter.Presenter;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;

import javax.inject.Provider;

public class EntitlementFragment extends AbstractEntitlementFragment implements EntitlementView {

  Provider<EntitlementPresenter> presenterProvider;

  public static EntitlementFragment newInstance() {
    EntitlementFragment entitlementFragment = new EntitlementFragment();
    // An empty Bundle makes getArguments return a non-null value for this fragment even though no
    // arguments are passed.
    entitlementFragment.setArguments(new Bundle());
    return entitlementFragment;
  }

  public EntitlementFragment() {
    super(true);
  }

  @Override
  protected void performInjection(PurpleKioskContextActivityComponent component) {
    super.performInjection(component);
    component.inject(this);
  }

  @Override
  public Presenter providePresenter() {
    return getEntitlementPresenter();
  }

  public EntitlementPresenter getEntitlementPresenter() {
    return presenterProvider.get();
  }

  @Override
  protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_kiosk_entitlement, container, false);
  }

  @Override
  public ActionBarConfig getActionBarConfig() {
    return null;
  }
}
